package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;
import android.net.Uri;

import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.UserModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

public class LoginService extends BaseService  {

    public LoginService(Activity act) {
        super(act);
    }

    //Connects with server for login
    public void doLogin(String username, String password, CallBack callBack, boolean progress) {
        String url = String.format(AppUrls.getLoginUrl(), Uri.encode(username), Uri.encode(password));
        // Log the template only, so credentials never reach the log
        Logger.log("Login url :: " + AppUrls.getLoginUrl());
        get(url, callBack, UserModel.getInstance(), progress);

    }

    //Connects with server for logout
    public void doLogout(CallBack callBack, boolean progress) {
        String url = AppUrls.getLogoutUrl();
        Logger.log("Logout Url :: " + url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }


}
