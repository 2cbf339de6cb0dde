/*
 * Keeps the shared list of alerts from an alerts response and edits it in place as alerts are
 * paged in, deleted or marked read. setModel replaces the shared copy with a parsed response, and
 * appendList merges another page into it. removeAlertById and changeAlertStatus look up alerts by
 * id in the shared list. Label text for the alerts screen arrives in the same response as a
 * UiAlertsLabelModel.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiAlertsLabelModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UnreadAlertsModel {
    private static UnreadAlertsModel instance = null;

    public class Alert{
        public String alarmName;
        public String alertID;
        public String read;
        public String trackerName;
        public String TrackerTime;
        public String Speed;
        public String ignition;
        public String trackerID;
        public String text;
        public String RowNumber;
        public boolean isSelected;

    }

    public class Response {
        public String message;
        public String code;
        public UiAlertsLabelModel labels = new UiAlertsLabelModel();
        @SerializedName("data")
        public ArrayList<Alert> alertList = new ArrayList<>();
    }

    public Response response = new Response();

    /**
     * Private, so code outside the class gets instances only through getInstance or through
     * reflection-based parsers such as Gson.
     */
    private UnreadAlertsModel() {
    }

    public static UnreadAlertsModel getInstance() {
        if (instance == null) {
            instance = new UnreadAlertsModel();
        }
        return instance;
    }

    public void setModel(UnreadAlertsModel obj) {
        instance = obj;
    }
    /**
     * Reads the static field directly, so getInstance or setModel must have run first; otherwise
     * instance is null when the loop touches it.
     */
    public void appendList(UnreadAlertsModel obj){
        for (Alert alert : obj.response.alertList){
            // contains uses Alert.equals, which Alert does not override, so only the same object
            // counts as present. An alert with the same alertID from a fresh parse is added again.
            if(!instance.response.alertList.contains(alert)){
                instance.response.alertList.add(alert);
            }
        }
    }

    /**
     * Ids are compared without regard to case, and only the first match is removed. A null or
     * empty id returns with no change.
     */
    public void removeAlertById(String alertId){
        if (alertId ==null || alertId.isEmpty()){
            return;
        }
        for(Alert alert:getInstance().response.alertList){
            if (alert.alertID.equalsIgnoreCase(alertId)){
                getInstance().response.alertList.remove(alert);
                // Leaving the for-each loop right after remove avoids the
                // ConcurrentModificationException its iterator would throw on the next step.
                break;
            }
        }
    }
    /**
     * Marks only the first alert whose id matches, ignoring case, as read by setting read to the
     * string "1". A null or empty id changes nothing.
     */
    public void changeAlertStatus(String alertId){
        if (alertId ==null || alertId.isEmpty()){
            return;
        }
        int count = getInstance().response.alertList.size();
        for (int i=0;i<count;i++){
            if (getInstance().response.alertList.get(i).alertID.equalsIgnoreCase(alertId)){
                getInstance().response.alertList.get(i).read = "1";
                break;
            }
        }
    }
}
