package com.weldaTo.trackingSystem.appDataModels;

import java.util.ArrayList;

/**
 * Reply of the directions service (Google Directions JSON format): each route carries its path as
 * an encoded polyline.
 */
public class RouteDirectionModel {

    private static RouteDirectionModel _instance = null;

    public class Polyline {
        public String points;
    }

    public class Route {
        public Polyline overview_polyline = new Polyline();
    }

    public String status;
    public ArrayList<Route> routes = new ArrayList<>();

    public static RouteDirectionModel getInstance() {
        if (_instance == null) {
            _instance = new RouteDirectionModel();
        }
        return _instance;
    }

    public void setModel(RouteDirectionModel _obj) {
        _instance = _obj;
    }
}
