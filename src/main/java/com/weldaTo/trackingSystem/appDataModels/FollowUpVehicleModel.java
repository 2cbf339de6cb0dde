package com.weldaTo.trackingSystem.appDataModels;

/**
 * Reply of the follow-up request: turning the ignition follow-up on gives the id of the new
 * follow-up record, which turning it off sends back.
 */
public class FollowUpVehicleModel {

    private static FollowUpVehicleModel _instance = null;

    public class FollowUp {
        public String fuID;
    }

    public class Response {
        public String code;
        public String message;
        public FollowUp data = new FollowUp();
    }

    public Response response = new Response();

    public static FollowUpVehicleModel getInstance() {
        if (_instance == null) {
            _instance = new FollowUpVehicleModel();
        }
        return _instance;
    }

    public void setModel(FollowUpVehicleModel _obj) {
        _instance = _obj;
    }
}
