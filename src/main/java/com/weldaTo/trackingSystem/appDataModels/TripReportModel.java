/*
 * Holds the shared result of a trip report: report label text plus per-key trip summaries, each
 * carrying its list of single trips. Gson maps the response's "data" object onto tripMap, giving
 * one TripsDetail per key, and maps each TripsDetail's "trips" array onto tripDataList.
 * getInstance lazily creates an empty copy, and setModel swaps in a parsed one. Every nested type
 * is Serializable, so a whole model can go through Java serialization.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TripReportModel implements Serializable {

    /**
     * Static, so Java serialization leaves it out; serializing a model writes only its response.
     */
    private static TripReportModel _instance = null;

    /**
     * Coordinates, times and speeds all arrive as strings, so any arithmetic on them needs parsing
     * first.
     */
    public class Trip implements Serializable {
        public String startLongitude;
        public String startTime;
        public String startLatitude;
        public String driveTime;
        public String distanceTravel;
        public String averageSpeed;
        public String maximumSpeed;
        public String endTime;
        public String endLatitude;
        public String endLongitude;
        public String minimumSpeed;
        public String driveTimeinSeconds;

    }

    public class TripsDetail implements Serializable {
        public String date;
        public String totalTrips;
        public String distanceTraveled;
        public String stopTime;
        public String maxSpeed;
        public String driveTime;
        public String averageSpeed;

        @SerializedName("trips")
        public ArrayList<Trip> tripDataList = new ArrayList<>();

    }

    public class Labels implements Serializable {
        public String ignition;
        public String averageSpeed;
        public String totalTrips;
        public String speedUnit;
        public String distanceTravel;
        public String TimeZone;
        public String maximumSpeed;
        public String trackerName;
        public String endTime;
        public String status;
        public String StartTime;
        public String pageTitle;
        public String numberPlate;
        public String driveTime;
        public String speed;
        public String mileage;
        public String stopTime;
        public String trackertime;
        public String mileageUnit;

    }

    /**
     * Unlike the Ui*Model responses, code here is an int, so the JSON code must be numeric for
     * Gson to read it. labels has no SerializedName, so it is read from a key named labels next to
     * data.
     */
    public class Response implements Serializable {

        public int code;
        public String message;
        public Labels labels = new Labels();

        /**
         * Keyed by whatever strings form the keys of the JSON data object. HashMap iteration order
         * does not follow the JSON order, so ordered output needs the keys sorted.
         */
        @SerializedName("data")
        public HashMap<String, TripsDetail> tripMap = new HashMap<>();
    }

    public Response response = new Response();

    public TripReportModel() {
    }

    public static TripReportModel getInstance() {
        if (_instance == null) {
            _instance = new TripReportModel();
        }
        return _instance;
    }

    public void setModel(TripReportModel _obj) {
        _instance = _obj;
    }
}
