/*
 * Keeps one shared copy of contact-form label text parsed from a JSON response, with "data" mapped
 * onto Labels. getInstance lazily creates an unloaded, empty copy. setModel swaps in a parsed copy
 * and flags it as loaded, so isDataLoaded tells callers whether real labels have arrived.
 */
package com.weldaTo.trackingSystem.appDataModels.AppUiDataModels;

import com.google.gson.annotations.SerializedName;

public class UiContactUsModel {
    private static UiContactUsModel _instance = null;
    public boolean isDataLoaded = false;

    public class Labels{
        public String pageTitle;
        public String name;
        public String subject;
        public String submit;
        public String errorMessage;
        public String message;
        public String cellno;
        public String email;
        public String country;
        public String website;
    }

    public class Response{
        public String code;
        public String message;

        @SerializedName("data")
        public Labels labels = new Labels();
    }
    public Response response = new Response();

    public UiContactUsModel() {
    }

    public static UiContactUsModel getInstance() {
        if (_instance == null) {
            _instance = new UiContactUsModel();
        }
        return _instance;
    }

    /**
     * Besides replacing the shared copy, this sets the flag on _obj itself, so
     * getInstance().isDataLoaded reads true afterwards. A copy made only by getInstance keeps
     * false.
     */
    public void setModel(UiContactUsModel _obj) {
        _instance = _obj;
        _obj.isDataLoaded = true;
    }
}
