package com.weldaTo.trackingSystem.appDataModels;

/**
 * Shared reply of the services that only answer with a code and a message.
 */
public class GeneralModel {

    private static GeneralModel _instance = null;

    public class Response {
        public String code;
        public String message;
    }

    public Response response = new Response();

    public static GeneralModel getInstance() {
        if (_instance == null) {
            _instance = new GeneralModel();
        }
        return _instance;
    }

    public void setModel(GeneralModel _obj) {
        _instance = _obj;
    }
}
