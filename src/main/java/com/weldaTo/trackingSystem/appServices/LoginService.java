/*
 * Handles login and logout. Login POSTs the credentials as form parameters and parses the reply as
 * UserModel, while logout is a plain GET parsed as GeneralModel.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;

import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.UserModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

import java.util.HashMap;

public class LoginService extends BaseService  {

    public LoginService(Activity act) {
        super(act);
    }

    //Connects with server for login; the credentials go in the POST body, not in the URL
    public void doLogin(String username, String password, CallBack callBack, boolean progress) {
        String url = AppUrls.getLoginUrl();
        HashMap<String, String> credentials = new HashMap<>();
        credentials.put("UserName", username);
        // The password is stored under PasswordHash exactly as received, and no hashing happens
        // here.
        credentials.put("PasswordHash", password);
        Logger.log("Login url :: " + url);
        // Because this goes through post, the reply skips the HTTP status check that get applies
        // but still passes through the -2 token check.
        post(url, credentials, callBack, UserModel.getInstance(), progress);

    }

    //Connects with server for logout
    public void doLogout(CallBack callBack, boolean progress) {
        String url = AppUrls.getLogoutUrl();
        Logger.log("Logout Url :: " + url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }


}
