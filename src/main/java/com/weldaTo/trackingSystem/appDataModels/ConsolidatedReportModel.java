/*
 * Keeps one consolidated report reply, reachable as a shared instance, with each date's figures in
 * one row of reportDataList; every class here is Serializable, so the whole reply can be written
 * with Java serialization.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Holds the consolidated report response: one row of figures per date of the asked period.
 */
public class ConsolidatedReportModel implements Serializable {

    private static ConsolidatedReportModel _instance = null;

    /**
     * Being inner classes, the nested types keep a reference to their ConsolidatedReportModel,
     * which serialization writes along with them.
     */
    public class DateWiseData implements Serializable {
        public String firstIgnition;
        public String lastIgnition;
        public String mileageTravel;
        public String stopDuration;
        public String movingDuration;
        public String idleDuration;
        public String maxSpeed;
    }

    public class ReportData implements Serializable {
        public String date;
        /**
         * No default: stays null unless the reply holds a value.
         */
        public DateWiseData dateWiseData;
    }

    public class Labels implements Serializable {
        public String firstIgnition;
        public String lastIgnition;
        public String distanceTravel;
        public String mileageUnit;
        public String stopDuration;
        public String movementDuration;
        public String idleDuration;
        public String maximumSpeed;
        public String speedUnit;
    }

    public class Response implements Serializable {
        /**
         * A number here, unlike the text codes of the list models.
         */
        public int code;
        public String message;
        public Labels labels = new Labels();

        @SerializedName("data")
        public ArrayList<ReportData> reportDataList = new ArrayList<>();
    }

    public Response response = new Response();

    /**
     * Public, so separate instances beside the shared one can be made.
     */
    public ConsolidatedReportModel() {
    }

    public static ConsolidatedReportModel getInstance() {
        if (_instance == null) {
            _instance = new ConsolidatedReportModel();
        }
        return _instance;
    }

    public void setModel(ConsolidatedReportModel _obj) {
        _instance = _obj;
    }
}
