/*
 * Sends vehicle requests to the backend: the user's vehicle list, one vehicle's details, and an
 * action on one tracker. Each method fills or fetches an AppUrls URL, logs it, and passes it to
 * BaseService.get together with the callback, the progress flag and the shared model instance
 * returned by that model's getInstance().
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;
import android.content.Context;

import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appDataModels.VehicleDetailModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

public class UserVehicleService extends BaseService {

    /**
     * Action strings; doAction puts whatever action it receives, unchanged, into the action query
     * parameter.
     */
    public static final String ENGINE_STATUS_ON = "turnOn";
    public static final String ENGINE_STATUS_OFF = "turnOff";

    Context mContext;

    public UserVehicleService(Activity act) {
        super(act);
        mContext = act;
    }

    public void getVehicleList(CallBack callBack, boolean progress) {
        String url = AppUrls.getVehicleListUrl();
        Logger.log("Vehicles List url ::: " +url);
        get(url, callBack, UserVehiclesModel.getInstance(), progress);
    }

    public void getVehicleDetail(String trackerID, CallBack callBack, boolean progress) {
        String url = String.format(AppUrls.getVehicleDetailUrl(), trackerID);
        Logger.log("Vehicle detail url ::: " + url);
        get(url, callBack, VehicleDetailModel.getInstance(), progress);
    }

    public void doAction(String trackerID, String action, CallBack callBack, boolean progress) {
        // trackerID fills the first %s and action the second, which matches the slot order of the
        // doAction template.
        String url = String.format(AppUrls.getDoActionUrl(), trackerID, action);
        Logger.log("doAction : " + url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }
}
