/*
 * Holds the shared list of a user's vehicles, each with its last reported position and state. The
 * same response also carries label text and a refresh interval. Gson maps "data" onto vehicleList,
 * and setModel swaps in a freshly parsed model whole rather than merging. Each Vehicle also has a
 * Google Maps Marker field next to its parsed strings.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UserVehiclesModel {

    private static UserVehiclesModel _instance = null;

    /**
     * Static nested, unlike Labels and Response, so a Vehicle can be created or serialized without
     * an enclosing UserVehiclesModel.
     */
    public static class Vehicle implements Serializable{

        public String Date;
        public String NumberPlate;
        public String address;
        public String status;
        public String TrackerName;
        public String DateTime;
        public String TRACKER_GUID;
        public String Mileage;
        public String Description;
        public String Engine;
        public String AlarmTitle;
        public String Speed;
        /**
         * Latitute and Langtitute must keep these exact spellings for Gson to match them. Renaming
         * either without a SerializedName would leave it null after parsing.
         */
        public String Latitute;
        public String disabled;
        public String Alert;
        public String Time;
        public String CreatedDate;
        public String Langtitute;
        public String IMEI;
        public String SIMM;

        public Marker marker;

        public int idle;
        public int moving;

        public String poi;

                }

    public class Labels {
        public String idleOnly;
        public String address;
        public String routeReplay;
        public String pageTitle;
        public String mileageUnit;
        public String trackerName;
        public String TimeZone;
        public String pageTitleMonitorVehicles;
        public String followUPDetail;
        public String stopOnly;
        public String speed;
        public String date;
        public String mileage;
        public String areYouSure;
        public String turnOff;
        public String pageTitleRouteReplay;
        public String ignition;
        public String disabled;
        public String followUPTitle;
        public String time;
        public String startOnly;
        public String turnOn;
        public String all;
        public String status;
        public String speedUnit;
        public String numberPlate;
        public String movingOnly;
        public String trackertime;

    }

    public class Response {

        public int code;
        public String message;
        public Labels labels = new Labels();
        /**
         * Parsed as an int, so a non-numeric JSON value here fails the whole parse.
         */
        public int refreshInterval;

        @SerializedName("data")
        public ArrayList<Vehicle> vehicleList = new ArrayList<>();
    }

    public Response response = new Response();

    public UserVehiclesModel() {
    }

    public static UserVehiclesModel getInstance() {
        if (_instance == null) {
            _instance = new UserVehiclesModel();
        }
        return _instance;
    }

    /**
     * Replaces the whole shared model. Vehicles from the previous response, and any Marker set on
     * them, are no longer reached through getInstance.
     */
    public void setModel(UserVehiclesModel _obj) {
        _instance = _obj;
    }
}
