/*
 * Shows a report form for the first vehicle in VehicleDetailModel, with a report type spinner
 * filled from the labels and two date buttons that share one date picker. isStart records which
 * button opened the picker, so onDateSet knows which date the picked day belongs to. Submit checks
 * that both dates are set, then calls ReportService with the model singleton and named callback
 * that match the chosen type id. On code "2" that callback replaces the screen with the matching
 * report fragment; any other code shows the server message as a toast. Labels are set again on
 * resume and whenever CoreTrackingParentFragment reports a language change.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.ConsolidatedReportModel;
import com.weldaTo.trackingSystem.appDataModels.TripReportModel;
import com.weldaTo.trackingSystem.appDataModels.VehicleDetailModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.CoreTrackingParentFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.ReportService;
import com.weldaTo.trackingSystem.appUtils.CustomViews.CustomSpinnerView;
import com.weldaTo.trackingSystem.appUtils.DateUtil;
import com.weldaTo.trackingSystem.appUtils.DialogUtil;
import com.androidquery.AQuery;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;

/**
 * Reports tab of a vehicle: a report type and a period open the consolidated report or the trip
 * report of the vehicle.
 */
public class ReportFragment extends AppBaseFragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, CoreTrackingParentFragment.OnLanguageChangeListener {
    /**
     * Report type id of the consolidated report in the labels' report list; any other id is the
     * trip report.
     */
    private static final String CONSOLIDATED_REPORT = "1";

    /**
     * Set once in onCreate from the first entry of the vehicle detail list; every report request
     * sends its TRACKER_GUID.
     */
    private VehicleDetailModel.Vehicle mSelectedVehicle;
    private ReportService mReportService;
    /*Controls*/
    private CustomSpinnerView reportTypeSpinner;
    private Button fromDateBtn;
    private Button toDateBtn;
    private Button submitBtn;

    /**
     * The date is built as year-month-day in onDateSet. An empty string means no date has been
     * picked yet; both setLabelsToView and doSubmit rely on this.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Set by onClick just before the picker opens and read by onDateSet.
     */
    private boolean isStart;

    public static ReportFragment newInstance() {
        return new ReportFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs VehicleDetailModel to be loaded already with at least one vehicle, or get(0)
        // throws.
        mSelectedVehicle = VehicleDetailModel.getInstance().response.vehicleDetail.get(0);
        mReportService = new ReportService(getActivity());
        // Registers for the parent's language change, which calls onLanguageChange below.
        CoreTrackingParentFragment.setOnLanguageChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reports, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews and setLabelsToView look up views through this AQuery, so it must be created
        // first.
        mAQuery = new AQuery(getActivity(), view);
        initViews();
        // Before the view state is restored, so that a recreated view keeps the chosen type.
        populateReportTypeSpinner();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Besides the texts, this also attaches the button click listeners.
        setLabelsToView();
    }

    private void initViews() {
        reportTypeSpinner = (CustomSpinnerView) mAQuery.id(R.id.reportTypeSpinner).getView();
        reportTypeSpinner.setPromptTextColor(R.color.white);
        fromDateBtn = mAQuery.id(R.id.fromDateBtn).getButton();
        toDateBtn = mAQuery.id(R.id.toDateBtn).getButton();
        submitBtn = mAQuery.id(R.id.submitBtn).getButton();
    }

    /**
     * Loads the report types of the vehicle detail labels into the spinner
     */
    private void populateReportTypeSpinner() {
        // The adapter holds a reference to the labels' list itself, so it shows whatever that list
        // contains when the spinner draws.
        reportTypeSpinner.setAdapter(new ReportSpinnerAdapter(VehicleDetailModel.getInstance().response.labels.reportsTypeList));
    }

    /**
     * Sets label for all views used on screen
     */
    private void setLabelsToView() {
        VehicleDetailModel.Labels labels = VehicleDetailModel.getInstance().response.labels;
        // The click listeners are attached only inside this check, so with null labels the three
        // buttons do nothing.
        if (labels != null) {
            reportTypeSpinner.setPrompt(labels.reportType);
            // A picked date stays on its button.
            fromDateBtn.setText(startDate.isEmpty() ? labels.fromDate : startDate);
            toDateBtn.setText(endDate.isEmpty() ? labels.toDate : endDate);
            submitBtn.setText(labels.submit);
            fromDateBtn.setOnClickListener(this);
            toDateBtn.setOnClickListener(this);
            submitBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons registered in setLabelsToView reach here; any other id is
        // ignored.
        switch (v.getId()) {
            case R.id.fromDateBtn:
                isStart = true;
                showDatePicker();
                break;
            case R.id.toDateBtn:
                isStart = false;
                showDatePicker();
                break;
            case R.id.submitBtn:
                doSubmit();
                break;
        }
    }

    /**
     * The pickers of DateUtil are shared with the history tab, so they are made for this screen
     * each time. Reports are by date: only the date is picked.
     */
    private void showDatePicker() {
        // This fragment is passed as the date listener each time, so onDateSet receives the picked
        // date and not the history tab.
        DateUtil.getInstance().initHistoryDateTimePickerDialog(this, null);
        DateUtil.getInstance().showHistoryDatePicker(getActivity());
    }

    /**
     * Requests the chosen report of the selected vehicle for the picked period
     */
    private void doSubmit() {
        // Both dates must have been picked through onDateSet; otherwise the InvalidInput label is
        // shown and nothing is sent.
        if (startDate.isEmpty() || endDate.isEmpty()) {
            DialogUtil.showErrorDialog(getActivity(), "", VehicleDetailModel.getInstance().response.labels.InvalidInput);
            return;
        }
        // The spinner returns the ReportsType from ReportSpinnerAdapter.getItem. The type id is
        // sent unchanged and also picks the model and callback: id "1" goes to
        // ConsolidatedReportModel and consolidatedReportCallback, and any other id goes to
        // TripReportModel and tripReportCallback.
        VehicleDetailModel.ReportsType reportsType = (VehicleDetailModel.ReportsType) reportTypeSpinner.getSelectedItem();
        if (CONSOLIDATED_REPORT.equals(reportsType.id)) {
            mReportService.getReports(reportsType.id, mSelectedVehicle.TRACKER_GUID, startDate, endDate,
                    ConsolidatedReportModel.getInstance(), new CallBack(this, "consolidatedReportCallback"), true);
        } else {
            mReportService.getReports(reportsType.id, mSelectedVehicle.TRACKER_GUID, startDate, endDate,
                    TripReportModel.getInstance(), new CallBack(this, "tripReportCallback"), true);
        }
    }

    /**
     * Consolidated report callback method. Starts 'Consolidated Report Fragment'
     */
    public void consolidatedReportCallback(Object caller, Object model) {
        // The method is named by a string in doSubmit, so its name and its (Object, Object)
        // signature must stay as they are. setModel runs before the code check, so a failed reply
        // is also handed to the singleton.
        ConsolidatedReportModel.getInstance().setModel((ConsolidatedReportModel) model);
        // Prefixing "" turns the code into a string whatever its type, so a code of 2 or "2" both
        // count as success.
        if (("" + ConsolidatedReportModel.getInstance().response.code).equalsIgnoreCase("2")) {
            AppBaseActivity.replaceFragmentByTag(getActivity(), ConsolidatedReportFragment.newInstance(), true);
        } else {
            showToast(ConsolidatedReportModel.getInstance().response.message);
        }
    }

    /**
     * Trip report callback method. Starts 'Trips Report Summary List Fragment'
     */
    public void tripReportCallback(Object caller, Object model) {
        // The method is named by a string in doSubmit. As in the consolidated case, the reply
        // reaches the singleton before the code "2" check decides whether the summary list opens.
        TripReportModel.getInstance().setModel((TripReportModel) model);
        if (("" + TripReportModel.getInstance().response.code).equalsIgnoreCase("2")) {
            AppBaseActivity.replaceFragmentByTag(getActivity(), TripsReportSummaryListFragment.newInstance(), true);
        } else {
            showToast(TripReportModel.getInstance().response.message);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, so month 0 becomes 1 before formatting. Setting the
        // button text here keeps the picked date visible, and setLabelsToView keeps it too.
        String date = year + "-" + DateUtil.getNumberFormat(month + 1) + "-" + DateUtil.getNumberFormat(day);
        if (isStart) {
            startDate = date;
            fromDateBtn.setText(startDate);
        } else {
            endDate = date;
            toDateBtn.setText(endDate);
        }
    }

    @Override
    public void onLanguageChange() {
        setLabelsToView();
        // Rebuilding the spinner after the labels lets the type names in the new language show.
        populateReportTypeSpinner();
    }

    /*Helper classes*/

    private class SpinnerViewHolder {
        /**
         * Caches the row's TextView so a recycled row skips findViewById.
         */
        TextView mSpinnerItemText;
    }

    /**
     * Report type adapter
     */
    private class ReportSpinnerAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<VehicleDetailModel.ReportsType> dataList;

        public ReportSpinnerAdapter(ArrayList<VehicleDetailModel.ReportsType> list) {
            this.mInflater = LayoutInflater.from(getActivity());
            this.dataList = list;
        }

        @Override
        public int getCount() {
            // One spinner row for each report type in the list passed to the constructor.
            return dataList.size();
        }

        @Override
        public VehicleDetailModel.ReportsType getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; the report type id is read from the item in
            // doSubmit.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder mSpinnerViewHolder;
            // A null convertView means the spinner has no row to recycle, so a row is inflated and
            // tagged with its holder; a recycled row gets its holder back from the tag.
            if (convertView == null) {
                mSpinnerViewHolder = new SpinnerViewHolder();
                // Uses the alarm spinner's row layout and its text view id.
                convertView = mInflater.inflate(R.layout.alarm_spinner_list_item, null, false);
                mSpinnerViewHolder.mSpinnerItemText = convertView.findViewById(R.id.alarmSpinnerItemTv);
                convertView.setTag(mSpinnerViewHolder);
            } else {
                mSpinnerViewHolder = (SpinnerViewHolder) convertView.getTag();
            }
            mSpinnerViewHolder.mSpinnerItemText.setText(getItem(position).type);
            return convertView;
        }
    }

    /*Helper classes ends*/

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            // The title is set only when the tab becomes visible, because the pager calls this for
            // the tab it shows.
            setActionBarTitle(VehicleDetailModel.getInstance().response.labels.reportTitle);
        }
    }
}
