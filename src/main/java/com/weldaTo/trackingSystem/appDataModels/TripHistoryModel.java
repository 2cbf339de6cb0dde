/*
 * Keeps one trip history reply, shared through getInstance and setModel, as nested levels: tripMap
 * goes from a date to its TripsDetail summary, each summary lists TripData wrappers, and each
 * wrapped Trip holds its TripSignals. All classes are Serializable, so the whole tree can be
 * written with Java serialization.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiHistoryModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the trip route replay response: per date a summary and its trips, each trip with its
 * signals.
 */
public class TripHistoryModel implements Serializable {

    private static TripHistoryModel _instance = null;

    public class TripSignal implements Serializable {
        public String Latitute;
        public String Langtitute;
        public String Time;
        public String Speed;
        public String Mileage;
        public String Engine;
    }

    public class Trip implements Serializable {
        public String startTime;
        public String endTime;
        public String distanceTravel;
        public String maximumSpeed;
        public String averageSpeed;
        public String driveTime;

        /**
         * Gson reads the JSON key "signals" into mTripSignals.
         */
        @SerializedName("signals")
        public ArrayList<TripSignal> mTripSignals = new ArrayList<>();
    }

    public class TripData implements Serializable {
        /**
         * Each entry of "trips" wraps its trip under the key "trip", so reaching a trip takes
         * tripDataList.get(i).mTrip.
         */
        @SerializedName("trip")
        public Trip mTrip;
    }

    public class TripsDetail implements Serializable {
        public String date;
        public String totalTrip;
        public String distanceTraveled;
        public String totalStopTime;
        public String maxSpeed;
        public String totalDriveTime;
        public String averageSpeed;

        @SerializedName("trips")
        public ArrayList<TripData> tripDataList = new ArrayList<>();
    }

    public class Response implements Serializable {
        /**
         * A number here, unlike the text codes of the list models.
         */
        public int code;
        public String message;
        public UiHistoryModel labels = new UiHistoryModel();

        /**
         * Keys are the dates of the "data" object, kept in the order of the JSON.
         */
        @SerializedName("data")
        public LinkedHashMap<String, TripsDetail> tripMap = new LinkedHashMap<>();
    }

    public Response response = new Response();

    /**
     * Public, so instances other than the shared one can be made.
     */
    public TripHistoryModel() {
    }

    public static TripHistoryModel getInstance() {
        if (_instance == null) {
            _instance = new TripHistoryModel();
        }
        return _instance;
    }

    public void setModel(TripHistoryModel _obj) {
        _instance = _obj;
    }
}
