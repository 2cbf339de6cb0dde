/*
 * Keeps the time zone list reply as one shared object, created empty by getInstance and swapped by
 * setModel.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Shared time zone list response, reached through getInstance and replaced by setModel.
 */
public class TimeZoneModel {
    private static TimeZoneModel instance = null;

    public class TimeZone {
        public String timeZoneID;
        public String timeZoneName;
    }

    public class Response {
        public String code;
        public String message;
        /**
         * Gson fills timeZoneList from the "data" array; in the default model it starts empty, not
         * null.
         */
        @SerializedName("data")
        public ArrayList<TimeZone> timeZoneList = new ArrayList<>();
    }

    public Response response = new Response();

    private TimeZoneModel() {
    }

    public static TimeZoneModel getInstance() {
        if (instance == null) {
            instance = new TimeZoneModel();
        }
        return instance;
    }

    /**
     * Replaces the static instance, not this object.
     */
    public void setModel(TimeZoneModel obj) {
        instance = obj;
    }
}
