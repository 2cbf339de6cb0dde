/*
 * Lets the user pick a speed unit from a list fetched through SettingsService, narrow that list
 * with a search box, and save the choice. Once the view exists it requests the unit list and the
 * page labels. The list reply is stored in the shared SpeedMeterModel singleton and shown through
 * a new adapter that highlights the unit saved in preferences. Each text change filters the
 * singleton's full list by name and rebuilds the adapter. Tapping a row highlights it, keeps its
 * id in speedUnitID and sends an update; a successful reply writes that id to preferences and
 * closes the screen.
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
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiSpeedMeterModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.SpeedMeterModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.SettingsService;
import com.weldaTo.trackingSystem.appServices.UILabelService;
import com.weldaTo.trackingSystem.appUtils.Constants;
import com.weldaTo.trackingSystem.appUtils.Util;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class SpeedMeterFragment extends AppBaseFragment {


    private SettingsService mSettingsService;
    private UILabelService mUiLabelService;

    private ListView speedMeterLV;
    private EditText searchEdt;

    /**
     * Matches for the current search text; it is replaced on every text change and shown only when
     * it is non-empty.
     */
    private ArrayList<SpeedMeterModel.SpeedMeter> speedMeterSearchList;

    private SpeedMeterListAdapter mSpeedMeterListAdapter;
    /**
     * Id sent in the last update request, held until updateSpeedMeterCallback writes it to
     * preferences on success.
     */
    private String speedUnitID = "";

    public static SpeedMeterFragment newInstance() {
        return new SpeedMeterFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingsService = new SettingsService(getActivity());
        mUiLabelService = new UILabelService(getActivity());
        speedMeterSearchList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_speed_meter, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        speedMeterLV = mAQuery.id(R.id.speedMeterLV).getListView();
        searchEdt = mAQuery.id(R.id.searchEdt).getEditText();

        searchEdt.addTextChangedListener(searchEdtTextWatcher);
        // Starts the list and label requests; their results come back through SpeedMeterCallback
        // and labelsCallback.
        getSpeedMeter();
        getLabels();
    }

    private void getLabels() {
        mUiLabelService.getLabel(Constants.UiLabels.FOR_SPEED_METER, UiSpeedMeterModel.getInstance(), new CallBack(this, "labelsCallback"), false);
    }

    // Invoked by name through CallBack.
    public void labelsCallback(Object caller, Object model) {
        UiSpeedMeterModel.getInstance().setModel((UiSpeedMeterModel) model);
        // Concatenating with "" turns the code into a string whatever its type, and only "2"
        // counts as success; any other reply leaves the title unchanged.
        if ((UiSpeedMeterModel.getInstance().response.code + "").equalsIgnoreCase("2")) {
            UiSpeedMeterModel.Labels labels = UiSpeedMeterModel.getInstance().response.labels;
            setActionBarTitle(labels.pageTitle);
        }
    }

    private void getSpeedMeter() {
        mSettingsService.getSpeedMeter(new CallBack(this, "SpeedMeterCallback"), true);
    }

    // Invoked by name through CallBack.
    public void SpeedMeterCallback(Object caller, Object model) {
        SpeedMeterModel.getInstance().setModel((SpeedMeterModel) model);
        // Any other code shows the server message and leaves an empty list.
        if ((SpeedMeterModel.getInstance().response.code + "").equalsIgnoreCase("2")) {
            setSpeedMeterListAdapter(SpeedMeterModel.getInstance().response.speedMeterList);
        } else {
            // A reply without data leaves an empty list for the search to read.
            SpeedMeterModel.getInstance().response.speedMeterList = new ArrayList<>();
            showToast(SpeedMeterModel.getInstance().response.message);
        }
    }

    /**
     * A fresh adapter is built on every call, so its selection starts empty and is reset to the
     * unit saved in preferences, not to a row tapped earlier.
     */
    private void setSpeedMeterListAdapter(ArrayList<SpeedMeterModel.SpeedMeter> dataList) {
        mSpeedMeterListAdapter = new SpeedMeterListAdapter(dataList);
        speedMeterLV.setAdapter(mSpeedMeterListAdapter);
        speedMeterLV.setOnItemClickListener(speedMeterListItemClickListener);
        mSpeedMeterListAdapter.setSelectedItem(WeldaToApplication.mPref.getSpeedUnitId());
    }


    private AdapterView.OnItemClickListener speedMeterListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's current list, which is the filtered list while a
            // search is shown, so the item is read from the adapter rather than the model.
            SpeedMeterModel.SpeedMeter speedMeter = mSpeedMeterListAdapter.getItem(position);
            // The row is highlighted at once, before the server confirms the change.
            mSpeedMeterListAdapter.setSelectedItem(speedMeter.speedUnitID);
            Util.hideKeyboard(searchEdt);
            updateSpeedMeter(speedMeter);
        }
    };

    private void updateSpeedMeter(SpeedMeterModel.SpeedMeter speedMeter) {
        if (speedMeter != null) {
            speedUnitID = speedMeter.speedUnitID;
            mSettingsService.updateSettings(SettingsService.SettingType.SPEED_UNIT, speedUnitID, new CallBack(this, "updateSpeedMeterCallback"), true);
        }
    }

    // Invoked by name through CallBack.
    public void updateSpeedMeterCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if ((GeneralModel.getInstance().response.code + "").equalsIgnoreCase("2")) {
            // The preference is written only on success, so a failed update keeps the old saved
            // unit, which is highlighted again.
            WeldaToApplication.mPref.setSpeedUnitId(speedUnitID);
            // The screen closes only after a successful save.
            popupBack();
        } else {
            mSpeedMeterListAdapter.setSelectedItem(WeldaToApplication.mPref.getSpeedUnitId());
        }
        // The server message is shown on success and failure alike.
        showToast(GeneralModel.getInstance().response.message);
    }

    private TextWatcher searchEdtTextWatcher = new TextWatcher() {
        // Length of the text as of the latest onTextChanged, read later in afterTextChanged.
        int keyLen;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Drops the previous matches; onTextChanged then replaces the list with a new result.
            speedMeterSearchList.clear();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            keyLen = s.length();
            speedMeterSearchList = performSearch(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Falls back to the full list when the box is empty and also when nothing matches:
            // typing "zz" with no matching unit gives keyLen 2 and an empty result, so every unit
            // is shown again.
            if (keyLen > 0 && !speedMeterSearchList.isEmpty()) {
                setSpeedMeterListAdapter(speedMeterSearchList);
            } else {
                setSpeedMeterListAdapter(SpeedMeterModel.getInstance().response.speedMeterList);
            }
        }
    };

    /**
     * Always searches the full list in the model, not the rows on screen, so each keystroke starts
     * over. For the keyword "KM", a unit named "km/h" has length 4, which is at least 2, and
     * contains "km", so it is kept. A name shorter than the keyword is skipped before the contains
     * test.
     */
    private ArrayList<SpeedMeterModel.SpeedMeter> performSearch(String keyword) {
        ArrayList<SpeedMeterModel.SpeedMeter> tempList = new ArrayList<>();
        int keyLen = keyword.length();
        for (SpeedMeterModel.SpeedMeter speedMeter : SpeedMeterModel.getInstance().response.speedMeterList) {
            if (keyLen <= speedMeter.speedUnitName.length()) {
                // substring(0, keyLen) spans the whole keyword, so the full lowercased keyword is
                // tested.
                if (speedMeter.speedUnitName.toLowerCase().contains(keyword.toLowerCase().substring(0, keyLen))) {
                    tempList.add(speedMeter);
                }
            }
        }
        return tempList;
    }

    /**
     * Shows one name per row and highlights the row whose id equals selectedItemId, ignoring case.
     * Because the highlight goes by id, it follows the unit between the filtered and the full
     * list.
     */
    private class SpeedMeterListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<SpeedMeterModel.SpeedMeter> dataList;
        private String selectedItemId = "";

        public SpeedMeterListAdapter(ArrayList<SpeedMeterModel.SpeedMeter> list) {
            this.mInflater = LayoutInflater.from(getActivity());
            this.dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public SpeedMeterModel.SpeedMeter getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when the list is filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListRowViewHolder holder;
            // Rows are recycled: a row is inflated only when none is offered, and its TextView is
            // cached in a holder stored as the view's tag.
            if (convertView == null) {
                holder = new ListRowViewHolder();
                convertView = mInflater.inflate(R.layout.time_zone_list_item, null, false);
                holder.itemNameTv = convertView.findViewById(R.id.timeZoneNameTv);
                convertView.setTag(holder);
            } else {
                holder = (ListRowViewHolder) convertView.getTag();
            }

            // Both branches set background and text colour because a recycled row may still carry
            // another item's highlight.
            if (getItem(position).speedUnitID.equalsIgnoreCase(selectedItemId)) {
                convertView.setBackgroundResource(R.color.colorPrimaryDark);
                holder.itemNameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else {
                convertView.setBackgroundResource(R.color.transparent);
                holder.itemNameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.setting_item_text));
            }

            holder.itemNameTv.setText(getItem(position).speedUnitName);
            return convertView;
        }

        public void setSelectedItem(String itemId) {
            selectedItemId = itemId;
            // Redraws the visible rows so the highlight moves.
            notifyDataSetChanged();
        }

        /**
         * Scans the current list and returns the first item whose id matches the selection,
         * ignoring case. It returns null when none does, for example when the saved id is not
         * among the filtered rows.
         */
        public SpeedMeterModel.SpeedMeter getSelectedItem() {
            for (SpeedMeterModel.SpeedMeter item : dataList) {
                if (item.speedUnitID.equalsIgnoreCase(selectedItemId)) {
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
