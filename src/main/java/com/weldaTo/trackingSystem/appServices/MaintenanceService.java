/*
 * Requests maintenance task data: the full task list, one task for editing, updates, deletion and
 * task notifications. Each call fills an AppUrls template, sends a GET through the inherited get
 * and names a fixed model class for the reply, GeneralModel for updates and deletes.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;
import android.net.Uri;

import com.weldaTo.trackingSystem.appDataModels.AllTasksModel;
import com.weldaTo.trackingSystem.appDataModels.EditTasksModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.TasksNotificationsModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

//Services for Loading Tasks data
public class MaintenanceService extends BaseService {


    public MaintenanceService(Activity act) {
        super(act);
    }

    //get all tasks list
    public void getAllTasksList(CallBack callBack, boolean progress) {
        // Takes no parameters; the fixed URL returns the list, parsed as AllTasksModel.
        String url = AppUrls.getAllMaintenanceTasksUrl();
        Logger.log("MaintenanceTasks url ;: " + url);
        get(url, callBack, AllTasksModel.getInstance(), progress);
    }

    //get edit task
    public void getEditTask(String taskId, CallBack callBack, boolean progress) {
        // taskId is inserted unencoded, and the reply parses as EditTasksModel.
        String url = String.format(AppUrls.getEditTaskUrl(), taskId);
        Logger.log("Edit Task url :: "+url);
        get(url, callBack, EditTasksModel.getInstance(), progress);
    }

    //update task
    public void updateTask(String vehicleId, String taskTypeID, String taskName, String taskDesc, String taskNature,
                           String km, String date, String alertType, String sendTo, String taskId, CallBack callBack, boolean progress) {
        // Ten values fill the template in this exact order, so the order must match the template's
        // placeholders. Only the name and description are URL-encoded.
        String url = String.format(AppUrls.getAddUpdateTaskUrl(), vehicleId, taskTypeID, Uri.encode(taskName), Uri.encode(taskDesc), taskNature,
                km, date, alertType, sendTo, taskId);
        Logger.log("update task url :: "+url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }


    //delete user task
    public void deleteTask(String taskID, CallBack callBack, boolean progress) {
        // taskID goes in unencoded, and the reply parses as GeneralModel.
        String url = String.format(AppUrls.getDeleteTaskUrl(), taskID);
        Logger.log("Delete task url :: " + url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }


    //get all task notifications
    public void getTaskNotifications(CallBack callBack, boolean progress) {
        // Uses a fixed URL, and the reply parses as TasksNotificationsModel.
        String url = AppUrls.getTaskNotificationsUrl();
        Logger.log("Task notification url :: "+url);
        get(url, callBack, TasksNotificationsModel.getInstance(), progress);
    }

}
