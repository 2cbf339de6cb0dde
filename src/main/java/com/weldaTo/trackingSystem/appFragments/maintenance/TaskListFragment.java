/*
 * Lists the user's maintenance tasks. getAllTasks requests them, and allTasksCallback stores the
 * reply in AllTasksModel, sets the title and the add button, and gives the list a new adapter over
 * the reply's tasks. Each row's buttons carry the task id in their tag. onClick opens
 * TaskFormFragment with that id, or with "" to add, or shows a confirmation whose yes answer calls
 * onConfirmYesClicked. A successful delete requests the list again.
 */
package com.weldaTo.trackingSystem.appFragments.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.AllTasksModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.MaintenanceService;
import com.weldaTo.trackingSystem.appUtils.DialogUtil;
import com.androidquery.AQuery;

import java.util.ArrayList;

/**
 * The user's maintenance tasks. Each row can be edited or, after confirmation, deleted; the add
 * button opens an empty task form. The list is loaded again whenever the view is made, so it shows
 * a saved task on return from the form.
 */
public class TaskListFragment extends AppBaseFragment implements View.OnClickListener, DialogUtil.OnConfirmationYesClick {
    private MaintenanceService mMaintenanceService;
    private ListView taskLv;

    public static TaskListFragment newInstance() {
        return new TaskListFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMaintenanceService = new MaintenanceService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        taskLv = mAQuery.id(R.id.taskLv).getListView();
        // This runs each time the view is made, so it reloads on return from the form.
        getAllTasks();
    }

    private void getAllTasks() {
        mMaintenanceService.getAllTasksList(new CallBack(this, "allTasksCallback"), true);
    }

    //############### Callback Methods ################

    public void allTasksCallback(Object caller, Object model) {
        AllTasksModel.getInstance().setModel((AllTasksModel) model);
        AllTasksModel.Response response = AllTasksModel.getInstance().response;
        // On failure only the message is shown and the previous list stays.
        if (("" + response.code).equalsIgnoreCase("2")) {
            setActionBarTitle(response.labels.pageTitle);
            mAQuery.id(R.id.addTaskBtn).text(response.labels.addTask).clicked(this);
            // The adapter wraps the reply's task list; its labels come from the same reply.
            taskLv.setAdapter(new TaskListAdapter(response.taskList));
        } else {
            showToast(response.message);
        }
    }

    public void deleteTaskCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2")) {
            // Reloads after a delete so the removed row goes away.
            getAllTasks();
        }
        showToast(GeneralModel.getInstance().response.message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addTaskBtn:
                // An empty id opens the form for a new task.
                AppBaseActivity.replaceFragmentByTag(getActivity(), TaskFormFragment.newInstance(""), true);
                break;
            case R.id.editTaskBtn:
                // The tag, set in getView, is the id of the row's task.
                AppBaseActivity.replaceFragmentByTag(getActivity(), TaskFormFragment.newInstance((String) v.getTag()), true);
                break;
            case R.id.deleteTaskBtn:
                AllTasksModel.Labels labels = AllTasksModel.getInstance().response.labels;
                // The title is empty; the task id rides through the dialog to onConfirmYesClicked.
                DialogUtil.showConfirmationDialog(getActivity(), "", labels.areYouSure, labels.yes, labels.no,
                        (String) v.getTag(), this);
                break;
        }
    }

    @Override
    public void onConfirmYesClicked(String taskId) {
        // Reached only through the confirmation's yes answer.
        mMaintenanceService.deleteTask(taskId, new CallBack(this, "deleteTaskCallback"), true);
    }

    private class TaskListAdapter extends BaseAdapter {
        private ArrayList<AllTasksModel.Task> dataList;
        private AllTasksModel.Labels labels;
        private LayoutInflater mInflater;

        TaskListAdapter(ArrayList<AllTasksModel.Task> tasks) {
            dataList = tasks;
            labels = AllTasksModel.getInstance().response.labels;
            mInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public AllTasksModel.Task getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListRowViewHolder holder;
            // The holder and the click listeners are set once per inflated row; each bind then
            // updates only the texts and the tags.
            if (view == null) {
                holder = new ListRowViewHolder();
                // Inflated without a parent.
                view = mInflater.inflate(R.layout.task_list_item, null, false);
                holder.taskNameTv = view.findViewById(R.id.taskNameTv);
                holder.taskVehicleTv = view.findViewById(R.id.taskVehicleTv);
                holder.taskDueTv = view.findViewById(R.id.taskDueTv);
                holder.editBtn = view.findViewById(R.id.editTaskBtn);
                holder.deleteBtn = view.findViewById(R.id.deleteTaskBtn);
                holder.editBtn.setOnClickListener(TaskListFragment.this);
                holder.deleteBtn.setOnClickListener(TaskListFragment.this);
                view.setTag(holder);
            } else {
                holder = (ListRowViewHolder) view.getTag();
            }
            AllTasksModel.Task task = getItem(i);
            holder.taskNameTv.setText(task.taskName + " (" + task.taskTypeName + ")");
            holder.taskVehicleTv.setText(task.TrackerName);
            // A task is due either by kilometres or by date; taskNature "1" is by kilometres.
            holder.taskDueTv.setText(task.taskNature.equals("1") ? labels.km + " " + task.km : labels.date + " " + task.date);
            holder.editBtn.setText(labels.edit);
            holder.deleteBtn.setText(labels.delete);
            // The buttons carry the row's task id to onClick.
            holder.editBtn.setTag(task.mTaskID);
            holder.deleteBtn.setTag(task.mTaskID);
            return view;
        }
    }

    /**
     * Keeps a row's views so a recycled row skips findViewById.
     */
    private class ListRowViewHolder {
        TextView taskNameTv, taskVehicleTv, taskDueTv;
        Button editBtn, deleteBtn;
    }
}
