/*
 * Shows a searchable list of alarms from the settings service, lets the user check or uncheck
 * them, and sends the checked alarm IDs back when the save button is pressed. onViewCreated wires
 * the views, then asks for the alarm list and the screen labels. Each reply arrives in a public
 * method whose name is passed as a string to a CallBack. The full list lives in the shared
 * AlarmsModel singleton. Search builds adapters over subsets that hold the same Alarm objects, so
 * a check made in a filtered view stays on the full list. Saving reads the checked flags from the
 * full list and joins their IDs with commas.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.AlarmsModel;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiAlarmModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.SettingsService;
import com.weldaTo.trackingSystem.appServices.UILabelService;
import com.weldaTo.trackingSystem.appUtils.Constants;
import com.weldaTo.trackingSystem.appUtils.Util;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class AlarmFragment extends AppBaseFragment implements View.OnClickListener {

    private SettingsService mSettingsService;
    private UILabelService mUiLabelService;
    private EditText searchEdt;
    private ListView alarmLV;
    private AlarmListAdapter mAlarmListAdapter;
    /**
     * Result of the latest search, replaced on every text change; it is empty until the user
     * types.
     */
    private ArrayList<AlarmsModel.Alarm> alarmSearchList;
    /**
     * Holds the comma-joined ID string most recently sent by updateAlarm.
     */
    private String alarmID = "";

    /**
     * Return a new instance of this fragment
     */
    public static AlarmFragment newInstance() {
        return new AlarmFragment();
    }

    /**
     * Mandatory Constructor
     */
    public AlarmFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Services are built here, before any view exists; their replies touch views, so the
        // requests are only made from onViewCreated.
        mSettingsService = new SettingsService(getActivity());
        mUiLabelService = new UILabelService(getActivity());
        alarmSearchList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alarm, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mAQuery is not declared in this class, so it comes from AppBaseFragment; binding it to
        // this view makes the id lookups below search inside the fragment layout.
        mAQuery = new AQuery(getActivity(), view);
        alarmLV = mAQuery.id(R.id.alarmLV).getListView();
        searchEdt = mAQuery.id(R.id.searchEdt).getEditText();
        mAQuery.id(R.id.saveAlarmBtn).clicked(this);

        // The watcher is attached before the list request is made, so any text change rebuilds the
        // adapter from whatever AlarmsModel holds at that moment.
        searchEdt.addTextChangedListener(searchEdtTextWatcher);

        getAlarm();
        getLabels();
    }

    /**
     * Get Labels
     */
    private void getLabels() {
        // The reply goes to labelsCallback, whose name must match the string given here.
        mUiLabelService.getLabel(Constants.UiLabels.FOR_ALARM, UiAlarmModel.getInstance(), new CallBack(this, "labelsCallback"), false);
    }

    public void labelsCallback(Object caller, Object model) {
        UiAlarmModel.getInstance().setModel((UiAlarmModel) model);
        // Prefixing an empty string turns the code into text whatever its type, so both a number 2
        // and the string "2" take this branch.
        if (("" + UiAlarmModel.getInstance().response.code).equalsIgnoreCase("2")) {
            UiAlarmModel.Labels labels = UiAlarmModel.getInstance().response.labels;
            setActionBarTitle(labels.pageTitle);
            mAQuery.id(R.id.saveAlarmBtn).text(labels.save);
        }
    }

    /**
     * Get Alarm list
     */
    private void getAlarm() {
        // The reply goes to alarmCallback, whose name must match the string given here.
        mSettingsService.getAlarmList(new CallBack(this, "alarmCallback"), true);
    }

    public void alarmCallback(Object caller, Object model) {
        AlarmsModel.getInstance().setModel((AlarmsModel) model);
        if (("" + AlarmsModel.getInstance().response.code).equalsIgnoreCase("2")) {
            // The adapter wraps the model's own list, so toggling a row changes the stored Alarm
            // objects that getSelectedItem later reads.
            setAlarmListAdapter(AlarmsModel.getInstance().response.alarmArray);
        } else {
            // A reply without data leaves an empty list for the search to read.
            AlarmsModel.getInstance().response.alarmArray = new ArrayList<>();
            showToast(AlarmsModel.getInstance().response.message);
        }
    }

    private void setAlarmListAdapter(ArrayList<AlarmsModel.Alarm> dataList) {
        // A new adapter is built on every call instead of swapping data in the old one, and the
        // click listener is attached again with it.
        mAlarmListAdapter = new AlarmListAdapter(dataList);
        alarmLV.setAdapter(mAlarmListAdapter);
        alarmLV.setOnItemClickListener(alarmListItemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.saveAlarmBtn:
                // The keyboard is hidden before the request is sent.
                Util.hideKeyboard(searchEdt);
                updateAlarm();
                break;
        }
    }

    /**
     * Update Alarm
     */
    private void updateAlarm() {
        // Nothing is sent before the alarm list has loaded.
        if (mAlarmListAdapter == null) {
            return;
        }
        // Checked alarms of the full list are sent, also those a search filter hides.
        alarmID = getSelectedIds();
        // Sends the joined IDs, for example "3,7,9", or an empty string when nothing is checked;
        // the reply goes to updateAlarmCallback.
        mSettingsService.updateSettings(SettingsService.SettingType.ALARM, alarmID, new CallBack(this, "updateAlarmCallback"), true);
    }

    public void updateAlarmCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        // Only this branch closes the screen; the server message is toasted whether or not the
        // save succeeded.
        if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2")) {
            popupBack();
        }
        showToast(GeneralModel.getInstance().response.message);
    }

    /**
     * Alarm List Item Click
     */
    private AdapterView.OnItemClickListener alarmListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the list the adapter currently shows, full or filtered, and the
            // toggle changes the shared Alarm object.
            mAlarmListAdapter.checkedToggleItem(position);
            Util.hideKeyboard(searchEdt);
        }
    };

    /**
     * Joins the IDs of checked alarms: alarms with IDs 3, 7 and 9 give "3,7,9," and the trailing
     * comma is cut to leave "3,7,9". With nothing checked the result is "".
     */
    private String getSelectedIds() {
        String ids = "";
        ArrayList<AlarmsModel.Alarm> selectedIdList = mAlarmListAdapter.getSelectedItem();
        if (!selectedIdList.isEmpty()) {
            for (AlarmsModel.Alarm alarm : selectedIdList) {
                ids = ids + alarm.alarmID + ",";
            }
        }
        if (!ids.isEmpty()) {
            // Drops the single trailing comma left by the loop; this is skipped for an empty
            // string, where substring would fail.
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /**
     * Search View Text Changed Listener
     */
    private TextWatcher searchEdtTextWatcher = new TextWatcher() {
        // Carries the text length from onTextChanged to afterTextChanged, which only receives the
        // Editable.
        int keyLen;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The list is cleared here, but onTextChanged then replaces it with a new list from
            // performSearch.
            alarmSearchList.clear();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            keyLen = s.length();
            alarmSearchList = performSearch(s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty box or a search with no match shows the full list. For example, typing
            // "xyz" with no matching name shows every alarm, not an empty list.
            if (keyLen > 0 && !alarmSearchList.isEmpty()) {
                setAlarmListAdapter(alarmSearchList);
            } else {
                setAlarmListAdapter(AlarmsModel.getInstance().response.alarmArray);
            }
        }
    };

    /**
     * Perform Alarm List Search
     *
     * @param keyword Search Key
     */
    private ArrayList<AlarmsModel.Alarm> performSearch(String keyword) {
        // Matching ignores case and looks for the whole keyword anywhere in the name, so "fuel"
        // matches "Low Fuel". Names shorter than the keyword are skipped before the test, and
        // substring(0, keyLen) keeps the full keyword.
        ArrayList<AlarmsModel.Alarm> tempList = new ArrayList<>();
        int keyLen = keyword.length();
        for (AlarmsModel.Alarm alarm : AlarmsModel.getInstance().response.alarmArray) {
            if ((keyLen <= alarm.alarmName.length())) {
                if (alarm.alarmName.toLowerCase().contains(keyword.toLowerCase().substring(0, keyLen))) {
                    tempList.add(alarm);
                }
            }
        }
        return tempList;
    }

    /**
     * AlarmList Adapter Class
     */
    private class AlarmListAdapter extends BaseAdapter {

        /**
         * Either the model's full alarm list or a search subset, depending on which list the
         * adapter was built with.
         */
        private ArrayList<AlarmsModel.Alarm> dataList;
        private LayoutInflater mInflater;

        public AlarmListAdapter(ArrayList<AlarmsModel.Alarm> list) {
            mInflater = LayoutInflater.from(getActivity());
            dataList = list;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public AlarmsModel.Alarm getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListRowViewHolder holder;
            // A new row is inflated only when there is no recycled row; its child views are kept
            // in a holder in the tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new ListRowViewHolder();
                convertView = mInflater.inflate(R.layout.alarm_list_item, null, false);

                holder.itemNameTv = convertView.findViewById(R.id.alarmNameTv);
                holder.alarmChkBox = convertView.findViewById(R.id.alarmChkBox);

                convertView.setTag(holder);
            } else {
                holder = (ListRowViewHolder) convertView.getTag();
            }

            // Both colours are set explicitly, so a recycled row does not keep the colour of the
            // item it showed before.
            if (getItem(position).selected) {
                holder.itemNameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            } else {
                holder.itemNameTv.setTextColor(ContextCompat.getColor(getActivity(), R.color.setting_item_text));
            }

            holder.itemNameTv.setText(getItem(position).alarmName);
            holder.alarmChkBox.setChecked(getItem(position).selected);

            // The listener is set on every bind because a recycled row now stands for a different
            // position; the final position is captured for the toggle.
            holder.alarmChkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedToggleItem(position);
                }
            });

            return convertView;
        }

        /**
         * Select/unselect item
         *
         * @param position Position of the item
         */
        public void checkedToggleItem(int position) {
            // Flips the flag on the Alarm object itself, so the change is shared with the full
            // model list; notifyDataSetChanged then redraws the colour and the checkbox.
            if (dataList.get(position).selected) {
                dataList.get(position).selected = false;
            } else {
                dataList.get(position).selected = true;
            }
            notifyDataSetChanged();
        }

        /**
         * Builds a new list of the checked items of the full list, in its order. It is empty when
         * nothing is checked.
         */
        public ArrayList<AlarmsModel.Alarm> getSelectedItem() {
            ArrayList<AlarmsModel.Alarm> tempList = new ArrayList<>();
            for (AlarmsModel.Alarm alarm : AlarmsModel.getInstance().response.alarmArray) {
                if (alarm.selected) {
                    tempList.add(alarm);
                }
            }
            return tempList;
        }

    }

    /**
     * AlarmList Adapter View Holder Class
     */
    private class ListRowViewHolder {
        /**
         * Row views cached per inflated row: the name text and the checkbox.
         */
        TextView itemNameTv;
        CheckBox alarmChkBox;
    }

}
