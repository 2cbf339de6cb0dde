/*
 * Keeps one shared copy of login-screen label text parsed from a JSON response, with "data" mapped
 * onto Labels. getInstance lazily creates an empty, unloaded copy, and setModel swaps in a parsed
 * one while setting an isDataLoaded flag.
 */
package com.weldaTo.trackingSystem.appDataModels.AppUiDataModels;

import com.google.gson.annotations.SerializedName;

public class UiLoginModel {
    private static UiLoginModel _instance = null;
    public boolean isDataLoaded = false;

    public class Labels {
        public String pageTitle;
        public String username;
        public String password;
        public String login;
        public String remmemberPassword;
        public String contactUs;
        public String enterCredTitl;
        public String website;
        public String enterCrecentials;
        public String country;
    }

    public class Response {
        public String code;
        public String message;

        @SerializedName("data")
        public Labels labels = new Labels();
    }

    public Response response = new Response();
    public UiLoginModel() {

    }

    public static UiLoginModel getInstance() {
        if (_instance == null) {
            _instance = new UiLoginModel();
        }
        return _instance;
    }

    /**
     * Sets isDataLoaded on the object this is called on, not on _obj. Calling
     * getInstance().setModel(parsed) therefore flags the previous instance and leaves parsed at
     * false.
     */
    public void setModel(UiLoginModel _obj) {
        _instance = _obj;
        isDataLoaded = true;
    }
}
