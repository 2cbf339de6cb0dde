/*
 * Keeps one shared copy of alarm-page label text, parsed from a JSON response whose "data" object
 * maps onto Labels. getInstance lazily creates an empty copy, and setModel swaps in a parsed one,
 * so references taken earlier keep the old copy.
 */
package com.weldaTo.trackingSystem.appDataModels.AppUiDataModels;

import com.google.gson.annotations.SerializedName;

public class UiAlarmModel {
    private static UiAlarmModel instance = null;
    public class Labels{
        public String pageTitle;
        public String save;
    }

    public class Response{
        public String code;
        public String message;
        @SerializedName("data")
        public Labels labels = new Labels();
    }

    public Response response = new Response();
    public static UiAlarmModel getInstance() {
        if (instance == null) {
            instance = new UiAlarmModel();
        }
        return instance;
    }

    public void setModel(UiAlarmModel obj) {
        instance = obj;
    }
}
