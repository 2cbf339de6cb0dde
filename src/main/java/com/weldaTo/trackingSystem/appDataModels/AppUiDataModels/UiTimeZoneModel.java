/*
 * Keeps one shared copy of time-zone page label text, parsed from a JSON response whose "data"
 * object maps onto Labels. getInstance lazily creates an empty copy, and setModel swaps in a
 * parsed one.
 */
package com.weldaTo.trackingSystem.appDataModels.AppUiDataModels;

import com.google.gson.annotations.SerializedName;

public class UiTimeZoneModel {
    private static UiTimeZoneModel instance = null;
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
    public static UiTimeZoneModel getInstance() {
        if (instance == null) {
            instance = new UiTimeZoneModel();
        }
        return instance;
    }

    public void setModel(UiTimeZoneModel obj) {
        instance = obj;
    }
}
