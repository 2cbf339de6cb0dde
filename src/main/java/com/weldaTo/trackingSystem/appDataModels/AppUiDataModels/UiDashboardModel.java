/*
 * Keeps one shared copy of dashboard label text parsed from a JSON response and turns it into a
 * list of dashboard items. A caller stores parsed labels through setModel, which also flags them
 * as loaded, and then calls populateDashboardItemList to rebuild dashBoardItemList. That rebuild
 * pairs each title and subtitle with a drawable resource id. Both the labels and the list live on
 * whatever object getInstance returns, so populating must follow setModel for new labels to show
 * up in the list.
 */
package com.weldaTo.trackingSystem.appDataModels.AppUiDataModels;

import com.weldaTo.trackingSystem.R;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UiDashboardModel {

    private static UiDashboardModel _instance = null;
    public boolean isDataLoaded = false;
    /**
     * Derived state, not parsed from JSON. It is empty until populateDashboardItemList runs, and
     * afterwards holds seven items if labels was non-null.
     */
    public ArrayList<DashBoardItem> dashBoardItemList = new ArrayList<>();

    public class DashBoardItem {
        public String itemTitleText;
        public String itemSubTitleText;
        public int itemIconRes;
    }

    public class Labels {
        public String website;
        public String subTitleFollowUp;
        public String subTitlePOI;
        public String followUp;
        public String routeReplay;
        public String subTitleMonitorVehicles;
        public String subTitleGeoFencing;
        public String poi;
        public String coreTracking;
        public String alerts;
        public String subTitleCoreTracking;
        public String monitorVechiles;
        public String signOut;
        public String maintenance;
        public String subTitleMaintenance;
        public String pageTitle;
        public String geoFencing;
        public String report;
        public String setting;
        public String pushNotification;
        public String websiteLogin;
    }

    public class Response {
        public String code;
        public String message;
        @SerializedName("data")
        public Labels labels = new Labels();
    }
    public Response response = new Response();


    public UiDashboardModel() {
    }

    public static UiDashboardModel getInstance() {

        if (_instance == null) {
            _instance = new UiDashboardModel();
        }
        return _instance;
    }

    public void setModel(UiDashboardModel _obj) {
        _instance = _obj;
        _obj.isDataLoaded = true;
    }

    /**
     * Works on getInstance() rather than on this, so calling it on any object rebuilds the shared
     * list. The order of the adds fixes the list order: core tracking, monitor vehicles,
     * maintenance, POI, follow-up, geofencing, alerts.
     */
    public void populateDashboardItemList() {

        // Clearing first keeps repeated calls from piling up entries. A second call still leaves
        // seven items, not fourteen.
        getInstance().dashBoardItemList.clear();

        Labels labels = getInstance().response.labels;

        // When labels is null, the list stays empty after the clear above.
        if (labels != null) {

            getInstance().dashBoardItemList.add(
                    getDashBoardItem(labels.coreTracking, labels.subTitleCoreTracking, R.drawable.core_tracking));

            getInstance().dashBoardItemList.add(
                    getDashBoardItem(labels.monitorVechiles, labels.subTitleMonitorVehicles, R.drawable.monitor_vehicle));

            getInstance().dashBoardItemList.add(
                    getDashBoardItem(labels.maintenance, labels.subTitleMaintenance, R.drawable.maintenance));

            getInstance().dashBoardItemList.add(
                    getDashBoardItem(labels.poi, labels.subTitlePOI, R.drawable.point_of_interest));

            getInstance().dashBoardItemList.add(
                    getDashBoardItem(labels.followUp, labels.subTitleFollowUp, R.drawable.followup));

            getInstance().dashBoardItemList.add(
                    getDashBoardItem(labels.geoFencing, labels.subTitleGeoFencing, R.drawable.geo_fence));

            // Alerts has no subtitle label, so it gets an empty string rather than null.
            getInstance().dashBoardItemList.add(
                    getDashBoardItem(labels.alerts, "", R.drawable.alerts));

        }
    }

    /**
     * Builds one item from the given text and drawable id. Values are stored as given, so a null
     * label passes straight through to the item.
     */
    private DashBoardItem getDashBoardItem(String titleText, String subtitle, int iconResId) {
        DashBoardItem item = new DashBoardItem();
        item.itemTitleText = titleText;
        item.itemSubTitleText = subtitle;
        item.itemIconRes = iconResId;
        return item;
    }

}
