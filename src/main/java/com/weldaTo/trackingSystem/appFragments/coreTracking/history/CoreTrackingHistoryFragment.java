/*
 * Lets the user choose a history period (today, yesterday or a custom from/to range), an alarm
 * type and a replay mode for one vehicle, then requests that history and opens a result screen.
 * onCreate prepares the vehicle, pickers and service, and onViewCreated binds the views and
 * fetches alarms, whose callback fills the spinner. onResume sets the labels, which also attaches
 * the click listeners. Picker callbacks write into startDate and endDate, steered by isStart, and
 * doSubmit reads those along with the spinner tag and radio buttons. Service replies come back to
 * public methods named by string in CallBack, which store the model and then navigate or show the
 * server message.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.AlarmsModel;
import com.weldaTo.trackingSystem.appDataModels.ContinuousHistoryModel;
import com.weldaTo.trackingSystem.appDataModels.TripHistoryModel;
import com.weldaTo.trackingSystem.appDataModels.VehicleDetailModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.CoreTrackingParentFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.CoreTrackingService;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.weldaTo.trackingSystem.appUtils.CustomViews.CustomSpinnerView;
import com.weldaTo.trackingSystem.appUtils.DateUtil;
import com.weldaTo.trackingSystem.appUtils.DialogUtil;
import com.androidquery.AQuery;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;

import java.util.ArrayList;

public class CoreTrackingHistoryFragment extends AppBaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, CoreTrackingParentFragment.OnLanguageChangeListener {
    /**
     * Set once in onCreate to the first entry of the shared vehicle details; only its TRACKER_GUID
     * is used, in doSubmit.
     */
    private VehicleDetailModel.Vehicle mSelectedVehicle;
    private CoreTrackingService mCoreTrackingService;
    /*Controls*/
    private RadioButton todayHistBtn;
    private RadioButton yesterdayHistBtn;
    private RadioButton customDateBtn;
    private Button fromDateBtn;
    private Button toDateBtn;
    private CustomSpinnerView alarmTypeSpinner;
    private Button submitBtn;
    private RadioButton continueRdBtn;
    private RadioButton tripRdBtn;

    /**
     * Empty until picked. onDateSet writes the date part and onTimeSet appends a space and the
     * time. Today and yesterday clicks reset both to empty, and doSubmit overwrites them for those
     * two choices.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Chooses which field the next picker results go to; set by the from/to button clicks just
     * before the pickers are shown.
     */
    private boolean isStart;
    /**
     * Null until the first alarm reply succeeds; rebuilt each time the spinner is populated.
     */
    private AlarmSpinnerAdapter mAlarmSpinnerAdapter;

    /**
     * Creates and returns the instance/object
     *
     * @return The instance/object
     */
    public static CoreTrackingHistoryFragment newInstance() {
        return new CoreTrackingHistoryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the vehicle details were already loaded into the shared model before this screen
        // is created.
        mSelectedVehicle = VehicleDetailModel.getInstance().response.vehicleDetail.get(0);
        // Registers this fragment as both the date and the time listener, so onDateSet and
        // onTimeSet receive the picks.
        DateUtil.getInstance().initHistoryDateTimePickerDialog(this, this);
        mCoreTrackingService = new CoreTrackingService(getActivity());
        // Language changes reach this fragment through onLanguageChange.
        CoreTrackingParentFragment.setOnLanguageChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tracking_history, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the inflated view so the lookups in initViews search this layout; initViews
        // must run before getAlarms because the alarm callback uses alarmTypeSpinner.
        mAQuery = new AQuery(getActivity(), view);
        initViews();
        getAlarms();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. If the labels are null, setLabelsToView attaches no click
        // listeners and the buttons do nothing.
        setLabelsToView();
    }

    /**
     * Calls alarm API
     */
    private void getAlarms() {
        // The string must match the public method alarmListCallback, which receives the reply.
        mCoreTrackingService.getAlarmList(new CallBack(this, "alarmListCallback"), false);
    }

    /**
     * Alarm list callback
     *
     * @param caller Caller object
     * @param model  Model object
     */
    public void alarmListCallback(Object caller, Object model) {
        // The reply is stored in the shared model first. The code is joined to "" so a numeric 2
        // and a string "2" both count as success.
        AlarmsModel.getInstance().setModel((AlarmsModel) model);
        if (("" + AlarmsModel.getInstance().response.code).equalsIgnoreCase("2")) {
            populateAlarmSpinner();
        }
    }

    /**
     * Load views
     */
    private void initViews() {
        todayHistBtn = (RadioButton) mAQuery.id(R.id.todayHistBtn).getView();
        yesterdayHistBtn = (RadioButton) mAQuery.id(R.id.yesterdayHistBtn).getView();
        customDateBtn = (RadioButton) mAQuery.id(R.id.customDateBtn).getView();
        fromDateBtn = mAQuery.id(R.id.fromDateBtn).getButton();
        toDateBtn = mAQuery.id(R.id.toDateBtn).getButton();
        alarmTypeSpinner = (CustomSpinnerView) mAQuery.id(R.id.alarmTypeSpinner).getView();
        alarmTypeSpinner.setPromptTextColor(R.color.white);
        submitBtn = mAQuery.id(R.id.submitBtn).getButton();
        continueRdBtn = (RadioButton) mAQuery.id(R.id.continueRdBtn).getView();
        tripRdBtn = (RadioButton) mAQuery.id(R.id.tripRdBtn).getView();
    }

    /**
     * Load spinner for signal types
     */
    private void populateAlarmSpinner() {
        // Index 0 is the "All" entry with id "0", so spinner position n maps to alarmArray entry n
        // - 1.
        ArrayList<AlarmsModel.Alarm> alarmArrayList = manageAlaramList();
        mAlarmSpinnerAdapter = new AlarmSpinnerAdapter(alarmArrayList);
        alarmTypeSpinner.setAdapter(mAlarmSpinnerAdapter);
        alarmTypeSpinner.setOnItemSelectedListener(alarmItemSelectedListener);
        // An empty tag means no alarm chosen yet; doSubmit turns it into "0", the same id as
        // "All".
        alarmTypeSpinner.setTag("");
    }

    /**
     * Manage list by adding 'All' at index 0
     */
    private ArrayList<AlarmsModel.Alarm> manageAlaramList() {
        // A new list is built on each call, so a refetch after a language change replaces the
        // entries instead of adding to them.
        ArrayList<AlarmsModel.Alarm> tempList = new ArrayList<AlarmsModel.Alarm>();
        AlarmsModel.Alarm allAlarm = new AlarmsModel.Alarm();
        allAlarm.alarmID = "0";
        allAlarm.alarmName = "All";
        tempList.add(allAlarm);
        for (AlarmsModel.Alarm alarm : AlarmsModel.getInstance().response.alarmArray) {
            tempList.add(alarm);
        }
        return tempList;
    }

    /**
     * Sets label for all views used on screen
     */
    private void setLabelsToView() {
        VehicleDetailModel.Labels labels = VehicleDetailModel.getInstance().response.labels;
        if (labels != null) {
            todayHistBtn.setText(labels.todayHistory);
            yesterdayHistBtn.setText(labels.yesterdayHistory);
            customDateBtn.setText(labels.customPeriod);
            fromDateBtn.setText(labels.fromDate);
            toDateBtn.setText(labels.toDate);
            alarmTypeSpinner.setPrompt(labels.signalType);
            submitBtn.setText(labels.submit);
            continueRdBtn.setText(labels.continuous);
            tripRdBtn.setText(labels.trip);
            // Calling setOnClickListener again on each resume replaces the earlier listener rather
            // than adding a second one.
            attachClickListener();
        }
    }

    /**
     * Attach click listener to views used on screen
     */
    private void attachClickListener() {
        todayHistBtn.setOnClickListener(this);
        yesterdayHistBtn.setOnClickListener(this);
        customDateBtn.setOnClickListener(this);
        fromDateBtn.setOnClickListener(this);
        toDateBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Today and yesterday clear any picked range and hide the range buttons; doSubmit
            // fills in the real range from DateUtil.
            case R.id.todayHistBtn:
                startDate = "";
                endDate = "";
                setFromAndToDateVisibility(false);
                break;
            case R.id.yesterdayHistBtn:
                startDate = "";
                endDate = "";
                setFromAndToDateVisibility(false);
                break;
            // Only reveals the range buttons, so dates picked earlier stay in startDate and
            // endDate.
            case R.id.customDateBtn:
                setFromAndToDateVisibility(true);
                break;
            case R.id.fromDateBtn:
                // Directs the next onDateSet and onTimeSet into startDate.
                isStart = true;
                // The pickers are shared with the reports tab, so they are made for this screen again.
                DateUtil.getInstance().initHistoryDateTimePickerDialog(this, this);
                // onDateSet() replaces the stored string and onTimeSet() puts the time after its
                // date, so the date must be set before the time. If the time comes first it is
                // overwritten.
                DateUtil.getInstance().showHistoryTimePicker(getActivity());
                DateUtil.getInstance().showHistoryDatePicker(getActivity());
                break;
            case R.id.toDateBtn:
                // Same flow as the from button, but the picks go into endDate.
                isStart = false;
                DateUtil.getInstance().initHistoryDateTimePickerDialog(this, this);
                DateUtil.getInstance().showHistoryTimePicker(getActivity());
                DateUtil.getInstance().showHistoryDatePicker(getActivity());
                break;
            case R.id.submitBtn:
                doSubmit();
                break;
        }
    }

    /**
     * Submit button click event. Builds the date range, alarm type
     * and replay type from the selected controls and requests the
     * history for the selected vehicle
     */
    private void doSubmit() {
        // Whichever radio is checked decides the range. If none is checked, startDate and endDate
        // are sent as they stand.
        boolean isTodayChecked = todayHistBtn.isChecked();
        boolean isYesterdayChecked = yesterdayHistBtn.isChecked();
        boolean isCustomChecked = customDateBtn.isChecked();
        if (isTodayChecked) {
            startDate = DateUtil.getTodayDate(true);
            endDate = DateUtil.getTodayDate(false);
        }
        if (isYesterdayChecked) {
            startDate = DateUtil.getYesterdayDate(true);
            endDate = DateUtil.getYesterdayDate(false);
        }
        if (isCustomChecked) {
            // A custom range needs both a start and an end pick; otherwise the localized
            // InvalidInput error is shown and no request is made.
            if (startDate.isEmpty() || endDate.isEmpty()) {
                DialogUtil.showErrorDialog(getActivity(), "", VehicleDetailModel.getInstance().response.labels.InvalidInput);
                return;
            }
        }
        // The tag holds the alarmID chosen in alarmItemSelectedListener.
        String alarmType = "" + alarmTypeSpinner.getTag();
        if (alarmType.isEmpty()) {
            alarmType = "0";
        }

        String replayType;
        // These three branches test the same radio and must stay in step: continuous gives replay
        // "1", continueHistoryCallback and ContinuousHistoryModel; otherwise trip gives "2",
        // tripHistoryCallback and TripHistoryModel.
        if (continueRdBtn.isChecked()) {
            replayType = "1";
        } else {
            replayType = "2";
        }

        String callbackName;
        if (continueRdBtn.isChecked()) {
            callbackName = "continueHistoryCallback";
        } else {
            callbackName = "tripHistoryCallback";
        }

        Object model;
        if (continueRdBtn.isChecked()) {
            model = ContinuousHistoryModel.getInstance();
        } else {
            model = TripHistoryModel.getInstance();
        }
        // The reply is delivered to the callback method named in callbackName.
        mCoreTrackingService.getTripHistory(mSelectedVehicle.TRACKER_GUID,
                startDate, endDate, alarmType, replayType, model, new CallBack(this, callbackName), true);
    }

    /**
     * Continuous history callback method. Stores the history list
     * and starts 'History Map Fragment'
     *
     * @param caller Caller object
     * @param model  Model object
     */
    public void continueHistoryCallback(Object caller, Object model) {
        ContinuousHistoryModel.getInstance().setModel((ContinuousHistoryModel) model);
        // Success here is code "2". The history list is handed to AppDataUtil before the map
        // screen replaces this one; any other code shows the server message instead.
        if (("" + ContinuousHistoryModel.getInstance().response.code).equalsIgnoreCase("2")) {
            ArrayList<ContinuousHistoryModel.History> historyList = ContinuousHistoryModel.getInstance().response.historyList;
            AppDataUtil.getInstance().setContinuousHistoryList(historyList);
            AppBaseActivity.replaceFragmentByTag(getActivity(), HistoryMapFragment.newInstance(true), true);
        } else {
            showToast(ContinuousHistoryModel.getInstance().response.message);
        }
    }

    /**
     * Trip history callback method. Starts 'Trip Summary List Fragment'
     *
     * @param caller Caller object
     * @param model  Model object
     */
    public void tripHistoryCallback(Object caller, Object model) {
        TripHistoryModel.getInstance().setModel((TripHistoryModel) model);
        // Success for trips is code "3", unlike the "2" checked by the other callbacks; any other
        // code shows the server message.
        if (("" + TripHistoryModel.getInstance().response.code).equalsIgnoreCase("3")) {
            AppBaseActivity.replaceFragmentByTag(getActivity(), TripsSummaryListFragment.newInstance(), true);
        } else {
            showToast(TripHistoryModel.getInstance().response.message);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, hence month + 1, so a month of 0 is written as 1. The
        // whole string is replaced, which drops any time from an earlier pick until onTimeSet runs
        // again.
        if (isStart) {
            startDate = year + "-" + DateUtil.getNumberFormat(month + 1) + "-" + DateUtil.getNumberFormat(day);
        } else {
            endDate = "";
            endDate = year + "-" + DateUtil.getNumberFormat(month + 1) + "-" + DateUtil.getNumberFormat(day);
        }
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        if (isStart) {
            // The start time gets seconds ":01.000" and the end time gets ":58.000". So picking
            // 09:05 gives " 09:05:01.000" for the start and " 09:05:58.000" for the end.
            // Any time of an earlier pick is replaced, not added to.
            startDate = startDate.split(" ")[0] + " " + DateUtil.getNumberFormat(hourOfDay) + ":" + DateUtil.getNumberFormat(minute) + ":01.000";
            // The button text shows the full start value; a date pick alone does not change what
            // the button shows.
            mAQuery.id(R.id.fromDateBtn).text(startDate);
        } else {
            endDate = endDate.split(" ")[0] + " " + DateUtil.getNumberFormat(hourOfDay) + ":" + DateUtil.getNumberFormat(minute) + ":58.000";
            mAQuery.id(R.id.toDateBtn).text(endDate);
        }
    }

    /**
     * Show/hide from and to date button with respect to selection of custom date button
     *
     * @param isVisible True / False
     */
    private void setFromAndToDateVisibility(boolean isVisible) {
        // GONE rather than INVISIBLE, so hidden buttons take no layout space.
        int visibility = (isVisible) ? View.VISIBLE : View.GONE;
        fromDateBtn.setVisibility(visibility);
        toDateBtn.setVisibility(visibility);
    }

    @Override
    public void onLanguageChange() {
        // Refetching alarms rebuilds the spinner with the new names and resets its tag to "".
        setLabelsToView();
        getAlarms();
    }

    /*Helper classes*/

    /**
     * Class to hold view objects
     */
    private class SpinnerViewHolder {
        /**
         * Caches the row's TextView so recycled rows skip findViewById.
         */
        TextView mSpinnerItemText;
    }

    /**
     * Alarm item selection listener
     */
    private AdapterView.OnItemSelectedListener alarmItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the adapter list directly, so position 0 sets the tag to "0"
            // for "All".
            AlarmsModel.Alarm model = mAlarmSpinnerAdapter.getItem(position);
            if (model != null) {
                alarmTypeSpinner.setTag(model.alarmID);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Adapter class
     */
    private class AlarmSpinnerAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<AlarmsModel.Alarm> dataList;

        /**
         * Parameterized constructor
         *
         * @param list Data list
         */
        public AlarmSpinnerAdapter(ArrayList<AlarmsModel.Alarm> list) {
            this.mInflater = LayoutInflater.from(getActivity());
            this.dataList = list;
        }

        @Override
        public int getCount() {
            // The count includes the added "All" entry.
            return dataList.size();
        }

        @Override
        public AlarmsModel.Alarm getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions; nothing in the shown code reads them.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder mSpinnerViewHolder;
            // Inflates a row only when no recycled view is given; otherwise it reuses the holder
            // stored in the view's tag.
            if (convertView == null) {
                mSpinnerViewHolder = new SpinnerViewHolder();
                convertView = mInflater.inflate(R.layout.alarm_spinner_list_item, null, false);
                mSpinnerViewHolder.mSpinnerItemText = convertView.findViewById(R.id.alarmSpinnerItemTv);
                convertView.setTag(mSpinnerViewHolder);
            } else {
                mSpinnerViewHolder = (SpinnerViewHolder) convertView.getTag();
            }
            AlarmsModel.Alarm model = getItem(position);
            mSpinnerViewHolder.mSpinnerItemText.setText(model.alarmName);
            return convertView;
        }
    }

    /*Helper classes ends*/

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Sets the action bar title each time this tab becomes visible, skipping it while the
        // labels are null.
        if (menuVisible) {
            VehicleDetailModel.Labels labels = VehicleDetailModel.getInstance().response.labels;
            // Labels are checked for null here as in setLabelsToView.
            if (labels != null) {
                setActionBarTitle(labels.routeReplayTitle);
            }
        }
    }
}
