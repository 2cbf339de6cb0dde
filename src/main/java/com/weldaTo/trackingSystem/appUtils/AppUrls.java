/*
 * Builds the request URLs for the tracking backend as strings. Every backend getter reads the base
 * URL and language from WeldaToApplication.mPref, and many also read the user ID or speed unit
 * from UserSession, at call time, so a changed setting shows up in the next URL built and mPref
 * has to be set before any call. Most getters return a String.format template whose %s slots the
 * caller fills in the order they appear; UILabelService and UserVehicleService fill them and then
 * pass the URL to BaseService.get. getDirectionsUrl alone takes arguments and returns a finished
 * URL.
 */
package com.weldaTo.trackingSystem.appUtils;

import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appUtils.userDataUtil.UserSession;
import com.google.android.gms.maps.model.LatLng;

public class AppUrls {
    /**
     * Sent as the securityKey query parameter on every URL here except getBranchesFlagUrl and
     * getDirectionsUrl.
     */
    private static final String SECURITY_KEY = "YOUR_SECURITY_KEY";


    /**
     * Finished URL with no slots; only the base URL and language ID vary, both read from
     * preferences when this runs.
     */
    public static String getAppBranchesUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getBranches.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=branches";
    }

    /**
     * Template with two %s slots and no preference reads; the first slot sits where the other
     * getters put the base URL and the second follows trackAppApi/, e.g. format with "base/" and
     * "flag.png" gives "base/trackAppApi/flag.png".
     */
    public static String getBranchesFlagUrl() {
        return "%strackAppApi/%s";
    }

    /**
     * One slot, labelFor, which UILabelService.getLabel fills with its labelFor argument.
     */
    public static String getUiLabelsUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getLabels.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=label" +
                "&labelFor=%s";
    }

    /**
     * Finished URL that carries the stored FCM token as gcmRegisterID; before a token is saved
     * getFCMToken returns an empty string, so the parameter goes out empty.
     */
    public static String getLoginUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/logins2.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=login" +
                "&gcmRegisterID=" + WeldaToApplication.mPref.getFCMToken() +
                "&platform=android";
    }

    /**
     * Finished URL; only the base URL and language ID vary.
     */
    public static String getInfoUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/companyInfo.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=info";
    }

    /**
     * Six slots filled in this order: name, phone, email, subject, message, ipAddress; device is
     * fixed to Android and lang sits before the slots.
     */
    public static String getSubmitContactUsUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/contactUS.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=contactUs&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&name=%s" +
                "&phone=%s" +
                "&email=%s" +
                "&subject=%s" +
                "&message=%s" +
                "&device=Android" +
                "&ipAddress=%s";
    }

    /**
     * Finished URL scoped to the session user; UserSession must already hold the user ID and speed
     * unit, since both are read when this runs. speedMeter comes from UserSession rather than from
     * AppPreferences.getSpeedUnitId. Used by UserVehicleService.getVehicleList.
     */
    public static String getVehicleListUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getAllVehicles2.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=userVehicles" +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&UserID=" + UserSession.getInstance().getUserID() +
                "&timeZone=" + WeldaToApplication.mPref.getTimeZoneId() +
                "&speedMeter=" + UserSession.getInstance().getSpeedUnitID();
    }

    /**
     * One slot, trackerID, filled by UserVehicleService.getVehicleDetail; time zone and speed unit
     * are appended after it.
     */
    public static String getVehicleDetailUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getVehicleDetail2.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=vehicleDetail" +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&trackerID=%s" +
                "&timeZone=" + WeldaToApplication.mPref.getTimeZoneId() +
                "&speedMeter=" + UserSession.getInstance().getSpeedUnitID();
    }

    /**
     * Two slots, trackerID then action, the same order as the arguments
     * UserVehicleService.doAction passes.
     */
    public static String getDoActionUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/doAction.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=action" +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&trackerID=%s" +
                "&action=%s";
    }

    /**
     * Five slots in this order: trackerID, startDate, endDate, alarmType, replayType; the
     * resulting string is identical to the one getTripHistoryUrl builds.
     */
    public static String getVehicleHistoryUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getVehicleTrips2.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=routeReplay" +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&trackerID=%s" +
                "&startDate=%s" +
                "&endDate=%s" +
                "&alarmType=%s" +
                "&replayType=%s" +
                "&timeZone=" + WeldaToApplication.mPref.getTimeZoneId() +
                "&speedMeter=" + UserSession.getInstance().getSpeedUnitID();
    }

    /**
     * Identifies what to log out by the session's gcmRecordID rather than by user ID; no slots.
     */
    public static String getLogoutUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/logout.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=logout" +
                "&gcmRecordID=" + UserSession.getInstance().getGcmRecordID();
    }

    /**
     * Finished URL listing alarms for the session user; no slots.
     */
    public static String getAlaramUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getAlarms.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=alarmList" +
                "&userID=" + UserSession.getInstance().getUserID();
    }

    /**
     * Same five slots and the same string as getVehicleHistoryUrl: trackerID, startDate, endDate,
     * alarmType, replayType.
     */
    public static String getTripHistoryUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getVehicleTrips2.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=routeReplay" +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&trackerID=%s" +
                "&startDate=%s" +
                "&endDate=%s" +
                "&alarmType=%s" +
                "&replayType=%s" +
                "&timeZone=" + WeldaToApplication.mPref.getTimeZoneId() +
                "&speedMeter=" + UserSession.getInstance().getSpeedUnitID();
    }

    /**
     * Five slots in this order: alertType, startRecord, recordPerPage, trackerID, search; the
     * paging pair sits between alertType and trackerID, so the caller's arguments must follow that
     * order, while user, time zone and speed unit are filled in here.
     */
    public static String getAlertsUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getAlerts.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=alerts" +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&UserID=" + UserSession.getInstance().getUserID() +
                "&timeZone=" + WeldaToApplication.mPref.getTimeZoneId() +
                "&speedMeter=" + UserSession.getInstance().getSpeedUnitID() +
                "&alertType=%s" +
                "&startRecord=%s" +
                "&recordPerPage=%s" +
                "&trackerID=%s" +
                "&search=%s";

    }

    /**
     * One slot, alertsIDs; the user ID is taken from the session.
     */
    public static String getReadAlertsUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/readAlerts.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=readalert" +
                "&userID=" + UserSession.getInstance().getUserID() +
                "&alertsIDs=%s";

    }

    /**
     * Same shape as getReadAlertsUrl, one alertsIDs slot plus the session user ID, but it targets
     * deleteAlerts.php with request=deletealert.
     */
    public static String getDeleteAlertsUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/deleteAlerts.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=deletealert" +
                "&userID=" + UserSession.getInstance().getUserID() +
                "&alertsIDs=%s";

    }

    /**
     * Four slots in this order: reportType, trackerID, startDate, endDate; geoFenceID is fixed at
     * 0, and speed unit, time zone and user ID are appended after the slots.
     */
    public static String getReportsUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getReports.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=report" +
                "&reportType=%s" +
                "&trackerID=%s" +
                "&startDate=%s" +
                "&endDate=%s" +
                "&speedMeter=" + UserSession.getInstance().getSpeedUnitID() +
                "&timeZone=" + WeldaToApplication.mPref.getTimeZoneId() +
                "&geoFenceID=0" +
                "&userID=" + UserSession.getInstance().getUserID();

    }

    public static String getTimeZoneUtl() {

        // No slots and no session data, so building it needs only mPref, not a logged-in user.
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getTimeZone2.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=timeZoneList" +
                "&lang=" + WeldaToApplication.mPref.getLanguageID();

    }

    /**
     * Two slots with the user ID between them: settingType comes first, value second.
     */
    public static String getUpdateSettingUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/updateSetting2.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=updateSettings" +
                "&settingType=%s" +
                "&userID=" + UserSession.getInstance().getUserID() +
                "&value=%s";

    }

    /**
     * Finished URL with no slots and no session data; only the base URL and language vary.
     */
    public static String getSpeedMeterUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getSpeedMeter2.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=getSpeedUnits" +
                "&lang=" + WeldaToApplication.mPref.getLanguageID();
    }

    /**
     * Finished URL with no slots; the current language ID is still sent as lang.
     */
    public static String getLanguageListUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getLanguages.php?" +
                "securityKey=" + SECURITY_KEY +
                "&request=langList" +
                "&lang=" + WeldaToApplication.mPref.getLanguageID();
    }


//    tasks urls

    public static String getAllMaintenanceTasksUrl() {
        // Finished URL with time zone and session user; no slots.
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getAllMaintenanceTasks.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&timeZone=" + WeldaToApplication.mPref.getTimeZoneId() +
                "&request=getMTasks" +
                "&UserID=" + UserSession.getInstance().getUserID();
    }

    /**
     * One slot, mTaskID, naming the task to load; time zone and user ID are filled in here.
     */
    public static String getEditTaskUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/loadAddTask.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&timeZone=" + WeldaToApplication.mPref.getTimeZoneId() +
                "&request=loadAddTask" +
                "&userID=" + UserSession.getInstance().getUserID() +
                "&mTaskID=%s";
    }

    /**
     * Ten slots in this order: vehicleID, taskTypeID, taskName, taskDescription, taskNature, km,
     * date, alertType, sendto, mTaskID; passing fewer arguments to String.format throws
     * MissingFormatArgumentException.
     */
    public static String getAddUpdateTaskUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/addUpdateMaintenanceTask.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&timeZone=" + WeldaToApplication.mPref.getTimeZoneId() +
                "&request=AUTask" +
                "&userID=" + UserSession.getInstance().getUserID() +
                "&vehicleID=%s" +
                "&taskTypeID=%s" +
                "&taskName=%s" +
                "&taskDescription=%s" +
                "&taskNature=%s" +
                "&km=%s" +
                "&date=%s" +
                "&alertType=%s" +
                "&sendto=%s" +
                "&mTaskID=%s";
    }

    /**
     * One slot, mTaskID; unlike the other task URLs it sends neither time zone nor user ID.
     */
    public static String getDeleteTaskUrl() {
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/deleteMaintenanceTask.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=deleteMTask" +
                "&mTaskID=%s";
    }

    public static String getTaskNotificationsUrl() {
        // Finished URL for the session user's task notifications; no slots.
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getTaskNotifications.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=getTNotifications" +
                "&UserID=" + UserSession.getInstance().getUserID();
    }


/*------------------------------POI urls-------------------------------------*/

    public static String getPoiListUrl() {
        // Finished URL listing points of interest for the session user; no slots.
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getPOIList.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=getPOI" +
                "&UserID=" + UserSession.getInstance().getUserID();

    }

    public static String getLoadAddPOIUrl() {
        // One slot, poiID, naming the point of interest to load.
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/loadAddPOI.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=loadAddPOI" +
                "&userID=" + UserSession.getInstance().getUserID() +
                "&poiID=%s";

    }

    public static String getUpdatePOIUrl() {
        // Eight slots in this order: poiTypeID, poiName, poiDescription, latitude, longitude,
        // radius, keywords, poiID.
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/addUpdatePOI.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=AUPOI" +
                "&userID=" + UserSession.getInstance().getUserID() +
                "&poiTypeID=%s" +
                "&poiName=%s" +
                "&poiDescription=%s" +
                "&latitude=%s" +
                "&longitude=%s" +
                "&radius=%s" +
                "&keywords=%s" +
                "&poiID=%s";
    }

    public static String getDeletePoiUrl() {
        // One slot, poiID; no user ID is sent.
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/deletePOI.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=deletePOI" +
                "&poiID=%s";
    }

    /**
     * Builds a finished directions-service URL from two points, reading the fields of both
     * directly, so neither may be null. The prefix comes from AppPreferences.getDirectionsUrl and
     * "json" picks the response format. Coordinates use Double's default text, e.g. origin (1.5,
     * 2.0) and destination (3.0, 4.25) give prefix +
     * json?origin=1.5,2.0&destination=3.0,4.25&sensor=false.
     */
    public static String getDirectionsUrl(LatLng origin, LatLng dest) {

        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor enabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = WeldaToApplication.mPref.getDirectionsUrl() + output + "?" + parameters;
        return url;
    }

    public static String getFollowUpVehicleUrl() {
        // Four slots in this order: vehicleID, ignition, fuID, deviceToken; platform is fixed to
        // android and the user ID comes from the session.
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/addDeleteFollowUp.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=followup" +
                "&userID=" + UserSession.getInstance().getUserID() +
                "&platform=android" +
                "&vehicleID=%s" +
                "&ignition=%s" +
                "&fuID=%s" +
                "&deviceToken=%s";
    }

    public static String getGeoFenceUrl() {
        // Three slots in this order: startRecord, recordPerPage, search; VehicleID is fixed at 0
        // and the user ID comes from the session.
        return WeldaToApplication.mPref.getBaseUrl() +
                "trackAppApi/getGFenceNotifications.php?" +
                "securityKey=" + SECURITY_KEY +
                "&lang=" + WeldaToApplication.mPref.getLanguageID() +
                "&request=getGFNoti" +
                "&UserID=" + UserSession.getInstance().getUserID() +
                "&VehicleID=0" +
                "&startRecord=%s" +
                "&recordPerPage=%s" +
                "&search=%s";
    }

}
