/*
 * Requests the maintenance labels from UILabelService. Only a reply with code "2" sets the title,
 * labels the two buttons and wires their clicks, so after a failure the buttons do nothing and a
 * toast shows the message. Each button replaces this screen with the task notification screen or
 * the task list.
 */
package com.weldaTo.trackingSystem.appFragments.maintenance;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiMaintenenceModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.UILabelService;
import com.weldaTo.trackingSystem.appUtils.Constants;
import com.androidquery.AQuery;

/**
 * Maintenance menu: task notifications and task management, labelled from the server.
 */
public class MaintenanceFragment extends AppBaseFragment implements View.OnClickListener {
    private UILabelService mUiLabelService;

    public static MaintenanceFragment newInstance() {
        return new MaintenanceFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUiLabelService = new UILabelService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_maintenance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        // The reply is stored in the UiMaintenenceModel singleton by labelsCallback.
        mUiLabelService.getLabel(Constants.UiLabels.FOR_MAINTENANCE, UiMaintenenceModel.getInstance(),
                new CallBack(this, "labelsCallback"), true);
    }

    public void labelsCallback(Object caller, Object model) {
        UiMaintenenceModel.getInstance().setModel((UiMaintenenceModel) model);
        // Concatenating with "" makes the comparison work whether the code arrives as text or as a
        // number.
        if (("" + UiMaintenenceModel.getInstance().response.code).equalsIgnoreCase("2")) {
            UiMaintenenceModel.Labels labels = UiMaintenenceModel.getInstance().response.labels;
            setActionBarTitle(labels.pageTitle);
            // The clicks are wired here rather than at view creation, so the buttons are inactive
            // until the labels arrive.
            mAQuery.id(R.id.taskNotificationBtn).text(labels.taskNotification).clicked(this);
            mAQuery.id(R.id.manageTasksBtn).text(labels.manageTasks).clicked(this);
        } else {
            showToast(UiMaintenenceModel.getInstance().response.message);
        }
    }

    @Override
    public void onClick(View v) {
        // Switches on the view id; any other view is ignored.
        switch (v.getId()) {
            case R.id.taskNotificationBtn:
                AppBaseActivity.replaceFragmentByTag(getActivity(), TaskNotificationFragment.newInstance(), true);
                break;
            case R.id.manageTasksBtn:
                AppBaseActivity.replaceFragmentByTag(getActivity(), TaskListFragment.newInstance(), true);
                break;
        }
    }
}
