/*
 * Requests a route between two map points and starts following a vehicle, each by GET with a fixed
 * reply model.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;

import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appDataModels.FollowUpVehicleModel;
import com.weldaTo.trackingSystem.appDataModels.RouteDirectionModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;
import com.google.android.gms.maps.model.LatLng;

public class FollowUpService extends BaseService {

    public FollowUpService(Activity act) {
        super(act);
    }

    //Get Direction Map
    public void getDirection(LatLng origin, LatLng dest, CallBack callBack, boolean progress) {
        // Both coordinates go to AppUrls.getDirectionsUrl, which builds the whole URL, and the
        // reply parses as RouteDirectionModel.
        String url = AppUrls.getDirectionsUrl(origin, dest);
        Logger.log("direction url :: " + url);
        get(url, callBack, RouteDirectionModel.getInstance(), progress);
    }


    //get start follow up by selected vehicle
    public void startFollowUpVehicle(String vehicleId, String ignition, String FUId, CallBack callBack, boolean progress) {
        // The token comes from the static WeldaToApplication.mPref, not the inherited mPref. None
        // of the four values is URL-encoded, and ignition is passed as the caller's string.
        String url = String.format(AppUrls.getFollowUpVehicleUrl(), vehicleId, ignition, FUId, WeldaToApplication.mPref.getFCMToken());
        Logger.log("follow up url :: " + url);
        get(url, callBack, FollowUpVehicleModel.getInstance(), progress);
    }

}
