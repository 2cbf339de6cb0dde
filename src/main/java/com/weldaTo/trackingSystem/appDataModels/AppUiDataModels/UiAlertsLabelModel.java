/*
 * Holds alert-screen label strings plus an unread count, with no logic of its own.
 * UnreadAlertsModel.Response embeds one as its labels field, so Gson fills it from that response's
 * labels key.
 */
package com.weldaTo.trackingSystem.appDataModels.AppUiDataModels;

public class UiAlertsLabelModel {
    public String trackertime;
    public String no;
    public String search;
    public String Delete;
    public String readAlerts;
    public String pageTitle;
    public String ignition;
    public String TimeZone;
    public String trackerName;
    public String yes;
    public String loadMore;
    public String allAlerts;
    public String deleteAlerts;
    public String sureMsg;
    public String speed;
    public String speedUnit;
    public String unreadAlerts;
    public int totalUnread;

}
