/*
 * Requests app information from a fixed URL with a GET. The reply, parsed into an object of the
 * AppInfoModel class, goes to the callback, and progress controls the loading dialog.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;

import com.weldaTo.trackingSystem.appDataModels.AppInfoModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

// Services for Loading App Info data
public class AppInfoService extends BaseService {

    public AppInfoService(Activity act) {
        super(act);
    }

    public void getAppInfo(CallBack callBack, boolean progress) {
        String url = AppUrls.getInfoUrl();
        Logger.log("App info url : " + url);
        get(url, callBack, AppInfoModel.getInstance(), progress);
    }


}
