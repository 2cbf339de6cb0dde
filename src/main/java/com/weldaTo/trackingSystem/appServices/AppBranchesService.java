/*
 * Fetches the app branches list with a plain GET to a fixed URL. The reply, parsed as
 * AppBranchesModel, goes to the callback.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;

import com.weldaTo.trackingSystem.appDataModels.AppBranchesModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

public class AppBranchesService extends BaseService{


    public AppBranchesService(Activity act) {
        super(act);
    }

    public void getAppBranches(CallBack callBack, boolean progress) {
        String url = AppUrls.getAppBranchesUrl();
        Logger.log("App Branches url :: " + url);
        get(url, callBack, AppBranchesModel.getInstance(), progress);
    }
}
