/*
 * Holds shared vehicle detail data: label text for tabs, reports and commands, a list of report
 * types, and vehicle records. Gson maps "data" onto vehicleDetail and "reportList" onto
 * reportsTypeList. setModel replaces the shared copy, while appendList adds the first vehicle of
 * another parsed model to it. The model and its nested types are Serializable.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable because Labels, ReportsType and Response are inner classes, and their serialized
 * form includes the enclosing VehicleDetailModel.
 */
public class VehicleDetailModel implements Serializable {

    private static VehicleDetailModel _instance = null;

    public class ReportsType implements Serializable {
        public String id;
        public String type;

    }

    public class Labels implements Serializable {
        public String status;
        public String trackerName;
        public String mileage;
        public String mileageUnit;
        public String speedUnit;

        /**
         * Read from the JSON key reportList; each entry pairs an id with a type string.
         */
        @SerializedName("reportList")
        public ArrayList<ReportsType> reportsTypeList = new ArrayList<>();


        public String disabled;
        public String InvalidInput;

        public String trip;
        public String restart;
        public String optionTitle;
        public String routeReplayTitle;
        public String trackingTab;
        public String trackingTitle;
        public String cutOilElectricity;
        public String gpsOffTitle;
        public String customPeriod;
        public String alertsTab;
        public String noteForFollowUPPage;
        public String fromDate;
        public String signalType;
        public String historyTab;
        /**
         * Spelled continuous in code but read from the JSON key continous, so the annotation must
         * stay if the field is renamed.
         */
        @SerializedName("continous")
        public String continuous;

        public String restoreOilElectricity;

        public String trackertime;
        public String followUPTitle;
        public String todayHistory;
        public String speed;
        public String yesterdayHistory;
        public String toDate;

        public String reportTab;
        public String ignition;
        public String IgnTurnedON;
        public String IgnTurnedOFF;
        public String no;
        public String yes;
        public String submit;
        public String reportType;
        public String reportTitle;
        public String gpsOffMsg;

    }

    /**
     * Static nested, so it needs no enclosing model. refreshInterval is the only int field; all
     * the others are strings as sent.
     */
    public static class Vehicle implements Serializable {
        public int refreshInterval;

        public String Alert;
        public String status;
        public String address;
        public String TrackerName;
        public String speedUnit;
        public String TRACKER_GUID;
        public String Mileage;
        public String Description;
        public String Engine;
        public String AlarmTitle;
        public String Speed;
        public String Latitute;
        public String disabled;
        public String CreatedDate;
        public String Langtitute;
        public String IMEI;
        public String SIMM;
        public String NumberPlate;
        public String Time;

        public String poi;
        public String ign;
    }

    public class Response implements Serializable {

        public int code;
        public String message;
        public Labels labels = new Labels();
        @SerializedName("data")
        public ArrayList<Vehicle> vehicleDetail = new ArrayList<>();
    }

    public Response response = new Response();

    public VehicleDetailModel() {
    }

    public static VehicleDetailModel getInstance() {
        if (_instance == null) {
            _instance = new VehicleDetailModel();
        }
        return _instance;
    }

    public void setModel(VehicleDetailModel _obj) {
        _instance = _obj;
    }
    /**
     * Takes only the first vehicle of _obj and ignores the rest. An empty list there makes get(0)
     * throw IndexOutOfBoundsException.
     */
    public void appendList(VehicleDetailModel _obj){
       Vehicle vehicle = _obj.response.vehicleDetail.get(0);
        // contains relies on Vehicle.equals, which is not overridden, so only the identical object
        // is skipped. A freshly parsed vehicle with the same TRACKER_GUID is added again.
        if(!getInstance().response.vehicleDetail.contains(vehicle)){
            getInstance().response.vehicleDetail.add(vehicle);
        }
    }
}
