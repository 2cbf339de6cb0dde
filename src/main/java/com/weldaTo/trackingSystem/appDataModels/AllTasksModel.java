/*
 * Keeps the maintenance task list reply as one shared object: getInstance makes an empty model on
 * first use, and setModel swaps in a parsed reply, which later getInstance calls then return.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the maintenance tasks list service: the user's tasks and the list screen's labels.
 */
public class AllTasksModel {
    private static AllTasksModel instance = null;

    public class Task {
        public String mTaskID;
        public String taskName;
        public String taskTypeName;
        public String TrackerName;
        public String taskNature;
        public String km;
        public String date;
    }

    public class Labels {
        public String pageTitle;
        public String addTask;
        public String km;
        public String date;
        public String edit;
        public String delete;
        public String areYouSure;
        public String yes;
        public String no;
    }

    public class Response {
        public String code;
        public String message;
        public Labels labels = new Labels();
        /**
         * Gson fills taskList from the reply's "data" array.
         */
        @SerializedName("data")
        public ArrayList<Task> taskList = new ArrayList<>();
    }

    /**
     * Empty labels and an empty list by default, so a screen read before any reply shows no rows
     * instead of failing on null.
     */
    public Response response = new Response();

    public static AllTasksModel getInstance() {
        if (instance == null) {
            instance = new AllTasksModel();
        }
        return instance;
    }

    /**
     * Replaces the static instance, not this object, so it acts the same whichever instance it is
     * called on.
     */
    public void setModel(AllTasksModel obj) {
        instance = obj;
    }
}
