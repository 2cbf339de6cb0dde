/*
 * Requests the task for the id in the arguments with getEditTask. The EditTasksModel reply carries
 * the labels, the task's current values and the four choice lists, and initViews builds the form
 * only when the code is "2". vehicleId and date start from the task and are overwritten by
 * onVehicleSelect and onDateSet. The spinners and text fields are read only on save, sent with the
 * task id to updateTask, and a successful reply returns to the previous screen. The field views
 * stay null until initViews runs.
 */
package com.weldaTo.trackingSystem.appFragments.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.EditTasksModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.MaintenanceService;
import com.weldaTo.trackingSystem.appUtils.DateUtil;
import com.weldaTo.trackingSystem.appUtils.TextUtil;
import com.androidquery.AQuery;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adds (empty task id) or edits a maintenance task. The values and the choices come from the server;
 * the vehicle is picked in VehicleListDialogFragment and the due date in the date picker.
 */
public class TaskFormFragment extends AppBaseFragment implements View.OnClickListener,
        VehicleListDialogFragment.OnVehicleSelectListener, DatePickerDialog.OnDateSetListener {
    /**
     * The argument key for the task id.
     */
    private static final String TASK_ID = "taskId";
    private MaintenanceService mMaintenanceService;
    /**
     * Both are sent on save as they are held here, so they stay empty if the task had none and
     * nothing was picked.
     */
    private String vehicleId, date;
    private EditText nameEdt, descriptionEdt, kmEdt;
    private Spinner taskTypeSp, natureSp, alertTypeSp, sendToSp;

    public static TaskFormFragment newInstance(String taskId) {
        TaskFormFragment fragment = new TaskFormFragment();
        Bundle args = new Bundle();
        args.putString(TASK_ID, taskId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaintenanceService = new MaintenanceService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_form, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        // getArguments is read without a check, so the fragment must be created through
        // newInstance.
        mMaintenanceService.getEditTask(getArguments().getString(TASK_ID), new CallBack(this, "editTaskCallback"), true);
    }

    //############### Callback Methods ################

    public void editTaskCallback(Object caller, Object model) {
        EditTasksModel.getInstance().setModel((EditTasksModel) model);
        // On failure initViews is skipped, so the form stays unfilled and its buttons are not
        // wired.
        if (("" + EditTasksModel.getInstance().response.code).equalsIgnoreCase("2")) {
            initViews();
        } else {
            showToast(EditTasksModel.getInstance().response.message);
        }
    }

    public void updateTaskCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2")) {
            // Returns to the previous screen only on success; the server's message is shown either
            // way.
            popupBack();
        }
        showToast(GeneralModel.getInstance().response.message);
    }

    private void initViews() {
        EditTasksModel.Labels labels = EditTasksModel.getInstance().response.labels;
        EditTasksModel.Data data = EditTasksModel.getInstance().response.data;
        EditTasksModel.Task task = data.task;
        setActionBarTitle(labels.pageTitle);

        vehicleId = task.vehicleID;
        date = task.date;
        // An empty TrackerName or date shows the label asking the user to pick one instead.
        mAQuery.id(R.id.vehicleBtn).text(task.TrackerName.isEmpty() ? labels.selectVehicle : task.TrackerName).clicked(this);
        mAQuery.id(R.id.taskDateBtn).text(date.isEmpty() ? labels.selectDate : date).clicked(this);
        mAQuery.id(R.id.saveTaskBtn).text(labels.save).clicked(this);
        mAQuery.id(R.id.taskTypeLabelTv).text(labels.taskType);
        mAQuery.id(R.id.taskNatureLabelTv).text(labels.taskNature);
        mAQuery.id(R.id.alertTypeLabelTv).text(labels.alertType);
        mAQuery.id(R.id.sendToLabelTv).text(labels.sendTo);

        // Each spinner is preselected by the task's stored id; for example, a taskTypeID of "3"
        // selects the task type whose id is "3".
        taskTypeSp = setChoices(R.id.taskTypeSp, data.taskTypes, task.taskTypeID);
        natureSp = setChoices(R.id.taskNatureSp, data.taskNatures, task.taskNature);
        alertTypeSp = setChoices(R.id.alertTypeSp, data.taskAlertTypes, task.alertType);
        sendToSp = setChoices(R.id.sendToSp, data.taskSendTo, task.sendto);

        nameEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.taskNameEdt, labels.taskName + "");
        descriptionEdt = TextUtil.getFloatingLabelCommentsView(getActivity(), mAQuery, R.id.taskDescriptionEdt, labels.taskDescription + "");
        // The km field accepts numbers only.
        kmEdt = TextUtil.getFloatingLabelView(getActivity(), mAQuery, R.id.taskKmEdt, labels.km + "", InputType.TYPE_CLASS_NUMBER);
        nameEdt.setText(task.taskName);
        descriptionEdt.setText(task.taskDescription);
        kmEdt.setText(task.km);
    }

    /**
     * Fills a spinner with the server's choices and selects the one with the given id, if any.
     */
    private Spinner setChoices(int spinnerId, ArrayList<EditTasksModel.Choice> choices, String selectedId) {
        Spinner spinner = (Spinner) mAQuery.id(spinnerId).getView();
        // ArrayAdapter shows each choice with its toString().
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, choices));
        // There is no break, so if ids repeat the last match wins; with no match the spinner keeps
        // its first item.
        for (int i = 0; i < choices.size(); i++) {
            if (choices.get(i).id.equals(selectedId)) {
                spinner.setSelection(i);
            }
        }
        return spinner;
    }

    private String getChoiceId(Spinner spinner) {
        // Returns the id of the selected choice, which is what the server expects rather than its
        // text.
        return ((EditTasksModel.Choice) spinner.getSelectedItem()).id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vehicleBtn:
                VehicleListDialogFragment dialog = VehicleListDialogFragment.newInstance();
                dialog.setOnVehicleSelectListener(this);
                // The dialog reports the choice back through onVehicleSelect.
                dialog.show(getFragmentManager(), "vehicleList");
                break;
            case R.id.taskDateBtn:
                Calendar now = Calendar.getInstance();
                // The picker opens at today's date, not at the task's stored date.
                DatePickerDialog.newInstance(this, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH), false).show(getFragmentManager(), "taskDate");
                break;
            case R.id.saveTaskBtn:
                // Text fields are trimmed; the task id from the arguments decides between adding
                // and editing.
                mMaintenanceService.updateTask(vehicleId, getChoiceId(taskTypeSp), nameEdt.getText().toString().trim(),
                        descriptionEdt.getText().toString().trim(), getChoiceId(natureSp), kmEdt.getText().toString().trim(),
                        date, getChoiceId(alertTypeSp), getChoiceId(sendToSp), getArguments().getString(TASK_ID),
                        new CallBack(this, "updateTaskCallback"), true);
                break;
        }
    }

    @Override
    public void onVehicleSelect(UserVehiclesModel.Vehicle vehicle) {
        // The GUID is kept for saving and the name is shown on the button.
        vehicleId = vehicle.TRACKER_GUID;
        mAQuery.id(R.id.vehicleBtn).text(vehicle.TrackerName);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based.
        date = year + "-" + DateUtil.getNumberFormat(month + 1) + "-" + DateUtil.getNumberFormat(day);
        // The button shows exactly the text that is sent on save.
        mAQuery.id(R.id.taskDateBtn).text(date);
    }
}
