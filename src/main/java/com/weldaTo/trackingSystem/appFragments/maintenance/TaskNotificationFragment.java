/*
 * Shows a list of task notification strings fetched through MaintenanceService. onCreate builds
 * the service, onViewCreated binds the ListView and sends the request, and the reply arrives in
 * taskNotificationCallback, which stores it in the shared TasksNotificationsModel singleton. The
 * adapter then reads its rows from that singleton, so the model has to be stored before
 * setTaskNotificationListAdapter runs.
 */
package com.weldaTo.trackingSystem.appFragments.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.TasksNotificationsModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.MaintenanceService;
import com.androidquery.AQuery;

import java.util.ArrayList;

public class TaskNotificationFragment extends AppBaseFragment {
    private ListView taskNotificationLv;
    private MaintenanceService mMaintenanceService;

    public static TaskNotificationFragment newInstance() {
        return new TaskNotificationFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment from the hosting activity, so it already exists when
        // onViewCreated sends the request.
        mMaintenanceService = new MaintenanceService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_notification, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The AQuery is scoped to the inflated view, so the id lookup below searches this
        // fragment's layout.
        mAQuery = new AQuery(getActivity(), view);

        taskNotificationLv = mAQuery.id(R.id.taskNotificationLv).getListView();

        // Runs each time the view is created, so a recreated view fetches the notifications again.
        getTaskNotifications();
    }


    private void getTaskNotifications(){
        // The CallBack is given this fragment and the handler's name as a string, so that string
        // and taskNotificationCallback have to stay in step.
        mMaintenanceService.getTaskNotifications(new CallBack(this, "taskNotificationCallback"), true);

    }


    //############### Callback Methods ################


    public void taskNotificationCallback(Object caller, Object model){
        // Stores the reply in the singleton first, because the checks below and the adapter's
        // constructor both read from it.
        TasksNotificationsModel.getInstance().setModel((TasksNotificationsModel)model);
        // Prefixing an empty string turns the code into text whatever its type; if the code is a
        // null object it becomes "null" and takes the toast branch.
        String code = ""+TasksNotificationsModel.getInstance().response.code;
        // Only code 2 fills the list; any other code shows the reply's message as a toast instead.
        if (code.equalsIgnoreCase("2")) {
            setTaskNotificationListAdapter();
        }
        else{
            showToast(TasksNotificationsModel.getInstance().response.message);
        }

        // The title is set for codes 2 and 3, so code 3 shows a toast and still retitles the
        // screen, while other codes leave the title as it was.
        if(code.equalsIgnoreCase("2") || code.equalsIgnoreCase("3")){
            setActionBarTitle(TasksNotificationsModel.getInstance().response.labels.pageTitle);
        }
    }

    private void setTaskNotificationListAdapter(){
        // A new adapter is built on each successful reply, so the rows come from the latest stored
        // model.
        taskNotificationLv.setAdapter(new TaskNotificationAdapter());
    }

    private class TaskNotificationAdapter extends BaseAdapter{
        ArrayList<String> dataList;
        private LayoutInflater mInflater;

        public TaskNotificationAdapter(){
            mInflater = LayoutInflater.from(getActivity());
            // Keeps the singleton's list reference instead of copying it, so the row count follows
            // that list.
            dataList = TasksNotificationsModel.getInstance().response.notificationList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public String getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ListRowViewHolder holder;
            if(view == null){
                holder = new ListRowViewHolder();
                // Rows are inflated without a parent and tagged with a holder, so recycled rows
                // skip the findViewById lookup.
                view =  mInflater.inflate(R.layout.task_notification_list_item, null, false);
                holder.itemText = view.findViewById(R.id.taskNotificationTv);
                view.setTag(holder);
            }
            else {
                holder = (ListRowViewHolder) view.getTag();
            }
            String item = getItem(i);
            holder.itemText.setText(item);
            return view;
        }
    }

    private class ListRowViewHolder{
        TextView itemText;
    }

}
