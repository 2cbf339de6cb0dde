/*
 * Keeps the company information reply as one shared object, created empty by getInstance and
 * replaced by setModel.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

/**
 * Shared reply of the company information: its text and contact details.
 */
public class AppInfoModel {

    private static AppInfoModel _instance = null;

    public class InfoDetails {
        public String appTitle;
        public String info;
        public String phone;
        public String mobile;
        public String email;
        public String website;
    }

    public class Response {
        public String code;
        public String message;

        /**
         * Gson maps the reply's "data" object onto infoDetails; until a reply arrives the details
         * exist but all their texts are null.
         */
        @SerializedName("data")
        public InfoDetails infoDetails = new InfoDetails();
    }

    public Response response = new Response();

    public static AppInfoModel getInstance() {
        if (_instance == null) {
            _instance = new AppInfoModel();
        }
        return _instance;
    }

    public void setModel(AppInfoModel _obj) {
        _instance = _obj;
    }
}
