/*
 * Keeps the task notifications reply as a shared object, made empty by getInstance and replaced by
 * setModel.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the task notifications service: the texts of the user's due tasks.
 */
public class TasksNotificationsModel {
    private static TasksNotificationsModel instance = null;

    public class Labels {
        public String pageTitle;
    }

    public class Response {
        public String code;
        public String message;
        public Labels labels = new Labels();
        /**
         * "data" is an array of plain texts, one string per entry, with no ids.
         */
        @SerializedName("data")
        public ArrayList<String> notificationList = new ArrayList<>();
    }

    public Response response = new Response();

    public static TasksNotificationsModel getInstance() {
        if (instance == null) {
            instance = new TasksNotificationsModel();
        }
        return instance;
    }

    /**
     * Replaces the static instance, whichever object it is called on.
     */
    public void setModel(TasksNotificationsModel obj) {
        instance = obj;
    }
}
