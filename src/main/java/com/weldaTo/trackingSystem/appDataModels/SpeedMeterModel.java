/*
 * Keeps the speed unit list reply as one shared object, created empty by getInstance and swapped
 * by setModel.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Shared speed unit list response, reached through getInstance and replaced by setModel.
 */
public class SpeedMeterModel {
    private static SpeedMeterModel instance = null;

    public class SpeedMeter {
        public String speedUnitID;
        public String speedUnitName;
    }

    public class Response {
        public String code;
        public String message;
        /**
         * Gson fills speedMeterList from the "data" array.
         */
        @SerializedName("data")
        public ArrayList<SpeedMeter> speedMeterList = new ArrayList<>();
    }

    public Response response = new Response();

    /**
     * Private, so other classes get the model through getInstance.
     */
    private SpeedMeterModel() {
    }

    public static SpeedMeterModel getInstance() {
        if (instance == null) {
            instance = new SpeedMeterModel();
        }
        return instance;
    }

    /**
     * Replaces the static instance, not this object.
     */
    public void setModel(SpeedMeterModel obj) {
        instance = obj;
    }
}
