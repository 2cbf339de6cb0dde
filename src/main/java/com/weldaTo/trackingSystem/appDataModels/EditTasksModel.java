/*
 * Holds one load-task reply as a shared object: data.task carries the form's values, the four
 * choice lists feed its spinners, and labels gives its texts. getInstance creates an empty model
 * on first use, and setModel replaces it with a parsed reply.
 */
package com.weldaTo.trackingSystem.appDataModels;

import java.util.ArrayList;

/**
 * Reply of the load task service: the task's values (all empty for a new task), the choices the
 * server offers for the form and the form's labels.
 */
public class EditTasksModel {
    private static EditTasksModel instance = null;

    /**
     * All values are kept as strings, ids and km included.
     */
    public class Task {
        public String mTaskID;
        public String vehicleID;
        public String TrackerName;
        public String taskTypeID;
        public String taskName;
        public String taskDescription;
        public String taskNature;
        public String km;
        public String date;
        public String alertType;
        public String sendto;
    }

    /**
     * An id and name pair, the entry type of all four choice lists.
     */
    public class Choice {
        public String id;
        public String name;

        /**
         * The spinners show a choice by this text.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * The lists start empty, so a form built before any reply has no choices to offer.
     */
    public class Data {
        public Task task = new Task();
        public ArrayList<Choice> taskTypes = new ArrayList<>();
        public ArrayList<Choice> taskNatures = new ArrayList<>();
        public ArrayList<Choice> taskAlertTypes = new ArrayList<>();
        public ArrayList<Choice> taskSendTo = new ArrayList<>();
    }

    public class Labels {
        public String pageTitle;
        public String selectVehicle;
        public String taskType;
        public String taskName;
        public String taskDescription;
        public String taskNature;
        public String km;
        public String selectDate;
        public String alertType;
        public String sendTo;
        public String save;
    }

    public class Response {
        public String code;
        public String message;
        public Labels labels = new Labels();
        public Data data = new Data();
    }

    public Response response = new Response();

    public static EditTasksModel getInstance() {
        if (instance == null) {
            instance = new EditTasksModel();
        }
        return instance;
    }

    /**
     * Replaces the static instance, whichever object it is called on.
     */
    public void setModel(EditTasksModel obj) {
        instance = obj;
    }
}
