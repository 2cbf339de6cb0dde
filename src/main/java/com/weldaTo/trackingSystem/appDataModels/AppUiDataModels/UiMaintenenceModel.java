/*
 * Keeps one shared copy of maintenance-page label text for tasks and notifications, parsed from a
 * JSON response whose "data" object maps onto Labels. getInstance lazily creates an empty copy,
 * and setModel swaps in a parsed one.
 */
package com.weldaTo.trackingSystem.appDataModels.AppUiDataModels;

import com.google.gson.annotations.SerializedName;

public class UiMaintenenceModel {
    private static UiMaintenenceModel instance = null;
    public class Labels{
        public String taskNotification;
        public String manageTasks;
        public String pageTitle;
    }

    public class Response{
        public String code;
        public String message;
        @SerializedName("data")
        public Labels labels = new Labels();
    }

    public Response response = new Response();
    public static UiMaintenenceModel getInstance() {
        if (instance == null) {
            instance = new UiMaintenenceModel();
        }
        return instance;
    }

    public void setModel(UiMaintenenceModel obj) {
        instance = obj;
    }
}
