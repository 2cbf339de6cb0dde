package com.weldaTo.trackingSystem.appDataModels;

import java.util.ArrayList;

/**
 * Reply of the load point of interest service: the point's values (all empty for a new point),
 * the point types the server offers and the form's labels.
 */
public class EditPOIModel {
    private static EditPOIModel instance = null;

    public class POI {
        public String poiID;
        public String poiTypeID;
        public String poiName;
        public String poiDescription;
        public String latitude;
        public String longitude;
        public String radius;
        public String keywords;
    }

    public class POIType {
        public String poiTypeID;
        public String poiTypeName;

        /**
         * The type spinner shows a type by this text.
         */
        @Override
        public String toString() {
            return poiTypeName;
        }
    }

    public class Data {
        public POI poi = new POI();
        public ArrayList<POIType> poiTypes = new ArrayList<>();
    }

    public class Labels {
        public String pageTitle;
        public String poiType;
        public String poiName;
        public String poiDescription;
        public String latitude;
        public String longitude;
        public String radius;
        public String keywords;
        public String save;
    }

    public class Response {
        public String code;
        public String message;
        public Labels labels = new Labels();
        public Data data = new Data();
    }

    public Response response = new Response();

    public static EditPOIModel getInstance() {
        if (instance == null) {
            instance = new EditPOIModel();
        }
        return instance;
    }

    public void setModel(EditPOIModel obj) {
        instance = obj;
    }
}
