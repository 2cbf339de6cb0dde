/*
 * Keeps the geo-fence notification reply as a shared object: setModel installs a first page and
 * appendList grows it with later pages.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One page of the user's geo-fence notifications, with the labels of their screen.
 */
public class GeoFenceModel {

    private static GeoFenceModel _instance = null;

    public class GeoFence {
        public String gfNotificationID;
        public String TrackerName;
        public String geoFenceName;
        public String text;
        public String TrackerTime;
    }

    public class Labels {
        public String pageTitle;
        public String search;
    }

    public class Response {
        public String code;
        public String message;
        public Labels labels = new Labels();
        @SerializedName("data")
        public ArrayList<GeoFence> geoFenceList = new ArrayList<>();
    }

    public Response response = new Response();

    public static GeoFenceModel getInstance() {
        if (_instance == null) {
            _instance = new GeoFenceModel();
        }
        return _instance;
    }

    /**
     * Call with the first page before any appendList; otherwise later pages go onto the empty
     * default instance.
     */
    public void setModel(GeoFenceModel _obj) {
        _instance = _obj;
    }

    /**
     * Adds the notifications of a further page to the shared instance.
     */
    public void appendList(GeoFenceModel _obj) {
        // Adds to the shared instance rather than to this object and leaves _obj's list as it was;
        // e.g. 20 rows plus a page of 20 gives 40.
        getInstance().response.geoFenceList.addAll(_obj.response.geoFenceList);
    }
}
