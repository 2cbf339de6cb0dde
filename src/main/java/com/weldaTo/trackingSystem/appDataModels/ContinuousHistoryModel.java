/*
 * Keeps one continuous history reply, shared through getInstance and setModel: historyList holds
 * the signals in the order of the reply's array, and labels holds the replay screen's texts.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiHistoryModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the continuous route replay response: the vehicle's signals of the asked period.
 */
public class ContinuousHistoryModel implements Serializable {

    private static ContinuousHistoryModel _instance = null;

    public class History implements Serializable {
        public String Latitute;
        public String Langtitute;
        public String Time;
        public String Speed;
        public String Mileage;
        public String Engine;
    }

    public class Response implements Serializable {
        public int code;
        public String message;
        public UiHistoryModel labels = new UiHistoryModel();

        /**
         * Gson fills historyList from "data"; every value stays a string, left for the screen to
         * convert.
         */
        @SerializedName("data")
        public ArrayList<History> historyList = new ArrayList<>();
    }

    public Response response = new Response();

    public ContinuousHistoryModel() {
    }

    public static ContinuousHistoryModel getInstance() {
        if (_instance == null) {
            _instance = new ContinuousHistoryModel();
        }
        return _instance;
    }

    public void setModel(ContinuousHistoryModel _obj) {
        _instance = _obj;
    }
}
