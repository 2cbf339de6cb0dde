/*
 * Keeps one shared copy of speed-meter page label text, parsed from a JSON response whose "data"
 * object maps onto Labels. getInstance lazily creates an empty copy, and setModel replaces it with
 * a parsed one.
 */
package com.weldaTo.trackingSystem.appDataModels.AppUiDataModels;

import com.google.gson.annotations.SerializedName;

public class UiSpeedMeterModel {
    private static UiSpeedMeterModel instance = null;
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
    public static UiSpeedMeterModel getInstance() {
        if (instance == null) {
            instance = new UiSpeedMeterModel();
        }
        return instance;
    }

    public void setModel(UiSpeedMeterModel obj) {
        instance = obj;
    }
}
