package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Shared alarm list response, reached through getInstance and replaced by setModel. "selected"
 * tells whether the user has the alarm checked.
 */
public class AlarmsModel {
    private static AlarmsModel instance = null;

    /**
     * Static, because the history screen builds its own "All" entry.
     */
    public static class Alarm {
        public String alarmID;
        public String alarmName;
        public boolean selected;
    }

    public class Response {
        public String code;
        public String message;
        @SerializedName("data")
        public ArrayList<Alarm> alarmArray = new ArrayList<>();
    }

    public Response response = new Response();

    private AlarmsModel() {
    }

    public static AlarmsModel getInstance() {
        if (instance == null) {
            instance = new AlarmsModel();
        }
        return instance;
    }

    public void setModel(AlarmsModel obj) {
        instance = obj;
    }
}
