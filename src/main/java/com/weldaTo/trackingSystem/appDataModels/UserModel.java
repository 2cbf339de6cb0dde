/*
 * Holds one shared user profile from a JSON response whose "data" object Gson maps onto UserData.
 * getInstance lazily creates an empty copy, and setModel replaces it. Unlike the other fields of
 * UserData, TotalTrackers is parsed as an int.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

public class UserModel {

    private static UserModel _instance = null;

    public class UserData {
        public String timeZoneID;
        public String UserID;
        public String address;
        public String Mobile1;
        public String Email;
        public String image;
        public String UserName;
        public String speedUnitID;
        public String languageID;
        public String gcmRecordID;
        public String DisableVehicle;

        public int TotalTrackers;

    }
    public class Response {
        public int code;
        public String message;

        @SerializedName("data")
        public UserData userData = new UserData();
    }


    public Response response = new Response();

    /**
     * Package-private, so code outside this package obtains a UserModel through getInstance rather
     * than new.
     */
    UserModel() {
    }

    public static UserModel getInstance() {
        if (_instance == null) {
            _instance = new UserModel();
        }
        return _instance;
    }

    /**
     * Replaces the shared copy; references from earlier getInstance calls keep pointing at the old
     * object.
     */
    public void setModel(UserModel _data) {
        _instance = _data;
    }
}
