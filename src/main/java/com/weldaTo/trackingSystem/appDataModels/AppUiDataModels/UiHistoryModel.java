/*
 * Plain Serializable holder of history-screen label strings, with no logic of its own. Its fields
 * match TripReportModel.Labels name for name, including the capitalised TimeZone and StartTime.
 */
package com.weldaTo.trackingSystem.appDataModels.AppUiDataModels;

import java.io.Serializable;

public class UiHistoryModel implements Serializable {
    public String ignition ;
    public String averageSpeed ;
    public String totalTrips  ;
    public String speedUnit  ;
    public String distanceTravel  ;
    public String TimeZone  ;
    public String maximumSpeed  ;
    public String trackerName  ;
    public String endTime  ;
    public String status  ;
    public String StartTime  ;
    public String pageTitle  ;
    public String numberPlate  ;
    public String driveTime  ;
    public String speed  ;
    public String mileage  ;
    public String stopTime  ;
    public String trackertime  ;
    public String mileageUnit  ;
}
