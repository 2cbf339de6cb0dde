package com.weldaTo.trackingSystem.appDataModels;

import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiAlertsLabelModel;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Holds the alerts of the all-alerts tab and the labels of the alert screens. One shared copy is
 * reached through getInstance and replaced by setModel.
 */
public class AllAlertsModel {
    private static AllAlertsModel instance = null;

    public class Alert {
        public String alarmName;
        public String alertID;
        public String TrackerTime;
        public String text;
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

    private AllAlertsModel() {
    }

    public static AllAlertsModel getInstance() {
        if (instance == null) {
            instance = new AllAlertsModel();
        }
        return instance;
    }

    public void setModel(AllAlertsModel obj) {
        instance = obj;
    }

    /**
     * Adds obj's alerts (the next page) to the shared instance.
     */
    public void appendList(AllAlertsModel obj) {
        instance.response.alertList.addAll(obj.response.alertList);
    }
}
