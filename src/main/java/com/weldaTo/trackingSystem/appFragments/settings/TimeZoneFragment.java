/*
 * Lets the user choose a time zone from a list fetched through SettingsService, filter it by name
 * and save the choice. After the view is created it asks for the zone list and the page labels.
 * The list reply lands in the shared TimeZoneModel singleton and is shown through a new adapter
 * that highlights the zone saved in preferences. Text changes filter the singleton's full list and
 * rebuild the adapter. A tapped zone is highlighted, its id is kept in tzID and an update is sent,
 * and a successful reply stores that id in preferences and leaves the screen.
 */
package com.weldaTo.trackingSystem.appFragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiTimeZoneModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.TimeZoneModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.SettingsService;
import com.weldaTo.trackingSystem.appServices.UILabelService;
import com.weldaTo.trackingSystem.appUtils.Constants;
import com.weldaTo.trackingSystem.appUtils.Util;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class TimeZoneFragment extends AppBaseFragment {

    private SettingsService mSettingsService;
    private UILabelService mUiLabelService;
    private ListView timeZoneLV;
    private EditText searchEdt;

    /**
     * Matches for the search text; it is rebuilt on each text change and shown only when it has
     * entries.
     */
    private ArrayList<TimeZoneModel.TimeZone> timeZoneSearchList;
    private TimeZoneListAdapter mTimeZoneListAdapter;
    /**
     * Id of the zone in the pending update, copied into preferences by updateTimeZoneCallback only
     * on success.
     */
    private String tzID = "";

    public static TimeZoneFragment newInstance() {
        return new TimeZoneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingsService = new SettingsService(getActivity());
        mUiLabelService = new UILabelService(getActivity());
        timeZoneSearchList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_zone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        timeZoneLV = mAQuery.id(R.id.timeZoneLV).getListView();
        searchEdt = mAQuery.id(R.id.searchEdt).getEditText();
        searchEdt.addTextChangedListener(searchEdtTextWatcher);

        // Starts the zone and label requests; timeZoneCallback and labelsCallback receive the
        // replies.
        getTimeZone();
        getLabels();
    }

    private void getLabels() {
        mUiLabelService.getLabel(Constants.UiLabels.FOR_TIMEZONE, UiTimeZoneModel.getInstance(), new CallBack(this, "labelsCallback"), false);
    }

    // Invoked by name through CallBack.
    public void labelsCallback(Object caller, Object model) {
        UiTimeZoneModel.getInstance().setModel((UiTimeZoneModel) model);
        // The code is turned into a string before comparing, so its type doesn't matter. Only "2"
        // sets the title; other replies leave it unchanged.
        if ((UiTimeZoneModel.getInstance().response.code + "").equalsIgnoreCase("2")) {
            UiTimeZoneModel.Labels labels = UiTimeZoneModel.getInstance().response.labels;
            setActionBarTitle(labels.pageTitle);
        }
    }

    private void getTimeZone() {
        mSettingsService.getTimeZone(new CallBack(this, "timeZoneCallback"), true);
    }

    // Invoked by name through CallBack.
    public void timeZoneCallback(Object caller, Object model) {
        TimeZoneModel.getInstance().setModel((TimeZoneModel) model);
        // Any other code shows the server message and leaves an empty list.
        if ((TimeZoneModel.getInstance().response.code + "").equalsIgnoreCase("2")) {
            setTimeZoneListAdapter(TimeZoneModel.getInstance().response.timeZoneList);
        } else {
            // A reply without data leaves an empty list for the search to read.
            TimeZoneModel.getInstance().response.timeZoneList = new ArrayList<>();
            showToast(TimeZoneModel.getInstance().response.message);
        }
    }

    /**
     * Each call makes a new adapter whose selection starts empty, so the highlight is reset to the
     * saved zone rather than a zone tapped before the list was rebuilt.
     */
    private void setTimeZoneListAdapter(ArrayList<TimeZoneModel.TimeZone> dataList) {
        mTimeZoneListAdapter = new TimeZoneListAdapter(dataList);
        timeZoneLV.setAdapter(mTimeZoneListAdapter);
        timeZoneLV.setOnItemClickListener(timeZoneListItemClickListener);
        mTimeZoneListAdapter.setSelectedItem(WeldaToApplication.mPref.getTimeZoneId());
    }

    private AdapterView.OnItemClickListener timeZoneListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads from the adapter because position refers to the list on screen, which may be
            // the filtered one.
            TimeZoneModel.TimeZone tz = mTimeZoneListAdapter.getItem(position);
            // Highlights the tap immediately; the server has not confirmed it yet.
            mTimeZoneListAdapter.setSelectedItem(tz.timeZoneID);
            Util.hideKeyboard(searchEdt);
            updateTimeZone(tz);
        }
    };

    private void updateTimeZone(TimeZoneModel.TimeZone tz) {
        if (tz != null) {
            tzID = tz.timeZoneID;
            mSettingsService.updateSettings(SettingsService.SettingType.TIMEZONE, tz.timeZoneID, new CallBack(this, "updateTimeZoneCallback"), true);
        }
    }

    // Invoked by name through CallBack.
    public void updateTimeZoneCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if ((GeneralModel.getInstance().response.code + "").equalsIgnoreCase("2")) {
            // The preference is written only on success. On failure the old zone stays saved and
            // is highlighted again.
            WeldaToApplication.mPref.setTimeZoneId(tzID);
            // Leaves the screen only once the save succeeded.
            popupBack();
        } else {
            mTimeZoneListAdapter.setSelectedItem(WeldaToApplication.mPref.getTimeZoneId());
        }
        // The message is shown whether the update succeeded or not.
        showToast(GeneralModel.getInstance().response.message);
    }

    private TextWatcher searchEdtTextWatcher = new TextWatcher() {
        // Text length recorded in onTextChanged and checked in afterTextChanged.
        int keyLen;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Clears the old matches before the edit; onTextChanged assigns a fresh result list.
            timeZoneSearchList.clear();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            keyLen = s.length();
            timeZoneSearchList = performSearch(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box and a search with no matches both bring back the full list. Typing "qq"
            // when no zone contains it gives keyLen 2 and no matches, so all zones are shown.
            if (keyLen > 0 && !timeZoneSearchList.isEmpty()) {
                setTimeZoneListAdapter(timeZoneSearchList);
            } else {
                setTimeZoneListAdapter(TimeZoneModel.getInstance().response.timeZoneList);
            }
        }
    };

    /**
     * Searches the full model list on every call and ignores case. For "utc", a zone named
     * "UTC+05:30" is at least 3 characters long and its lowercase form contains "utc", so it is
     * added. Names shorter than the keyword are skipped without the contains test.
     */
    private ArrayList<TimeZoneModel.TimeZone> performSearch(String keyword) {
        ArrayList<TimeZoneModel.TimeZone> tempList = new ArrayList<>();
        int keyLen = keyword.length();
        for (TimeZoneModel.TimeZone tz : TimeZoneModel.getInstance().response.timeZoneList) {
            if (keyLen <= tz.timeZoneName.length()) {
                // The substring covers the entire keyword because keyLen is its length.
                if (tz.timeZoneName.toLowerCase().contains(keyword.toLowerCase().substring(0, keyLen))) {
                    tempList.add(tz);
                }
            }
        }
        return tempList;
    }


    /**
     * Renders zone names one per row and highlights the row whose timeZoneID matches
     * selectedItemId, ignoring case. Because the highlight is matched by id, it stays on the same
     * zone when the rows change.
     */
    private class TimeZoneListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<TimeZoneModel.TimeZone> dataList;
        private String selectedItemId = "";

        public TimeZoneListAdapter(ArrayList<TimeZoneModel.TimeZone> list) {
            this.mInflater = LayoutInflater.from(getActivity());
            this.dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public TimeZoneModel.TimeZone getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so they change with filtering.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListRowViewHolder holder;
            // Reuses offered rows; a new row is inflated only when none is given, with its
            // TextView cached in a holder kept as the tag.
            if (convertView == null) {
                holder = new ListRowViewHolder();
                convertView = mInflater.inflate(R.layout.time_zone_list_item, null, false);
                holder.itemNameTv = convertView.findViewById(R.id.timeZoneNameTv);
                convertView.setTag(holder);
            } else {
                holder = (ListRowViewHolder) convertView.getTag();
            }

            // Colours are set in both branches since a reused row may keep a highlight from
            // another zone.
            if (getItem(position).timeZoneID.equalsIgnoreCase(selectedItemId)) {
                convertView.setBackgroundResource(R.color.colorPrimaryDark);
                holder.itemNameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else {
                convertView.setBackgroundResource(R.color.transparent);
                holder.itemNameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.setting_item_text));
            }

            holder.itemNameTv.setText(getItem(position).timeZoneName);
            return convertView;
        }

        public void setSelectedItem(String itemId) {
            selectedItemId = itemId;
            // Triggers a redraw so the highlight follows the new id.
            notifyDataSetChanged();
        }

        /**
         * Walks the current list and returns the first zone whose id matches the selection,
         * ignoring case. It returns null if the selected zone is not in the rows, for example
         * after filtering.
         */
        public TimeZoneModel.TimeZone getSelectedItem() {
            for (TimeZoneModel.TimeZone item : dataList) {
                if (item.timeZoneID.equalsIgnoreCase(selectedItemId)) {
                    return item;
                }
            }
            return null;
        }
    }

    private class ListRowViewHolder {
        TextView itemNameTv;
    }
}
