/*
 * Keeps the points of interest list reply as one shared object: getInstance creates an empty model
 * on first use, and setModel swaps in a parsed reply.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Reply of the points of interest list service: the user's points and the list screen's labels.
 */
public class POIListModel {
    private static POIListModel instance = null;

    public class POI {
        public String poiID;
        public String poiName;
        public String poiTypeName;
        public String poiDescription;
    }

    public class Labels {
        public String pageTitle;
        public String addPOI;
        public String edit;
        public String delete;
        public String areYouSure;
        public String yes;
        public String no;
    }

    public class Response {
        public String code;
        public String message;
        public Labels labels = new Labels();
        /**
         * Gson fills poiList from "data"; the list starts empty, so no reply means no rows.
         */
        @SerializedName("data")
        public ArrayList<POI> poiList = new ArrayList<>();
    }

    public Response response = new Response();

    public static POIListModel getInstance() {
        if (instance == null) {
            instance = new POIListModel();
        }
        return instance;
    }

    /**
     * Replaces the static instance rather than this object.
     */
    public void setModel(POIListModel obj) {
        instance = obj;
    }
}
