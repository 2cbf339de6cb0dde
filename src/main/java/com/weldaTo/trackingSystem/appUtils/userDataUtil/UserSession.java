/*
 * Lazily created singleton giving read access to the logged-in user's profile fields. Each getter
 * reads the UserModel from WeldaToApplication.mPref on every call, with no caching, so values
 * follow whatever model was last stored. clearUserSession removes the model and the remember-login
 * flag.
 */
package com.weldaTo.trackingSystem.appUtils.userDataUtil;

import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appDataModels.UserModel;

public class UserSession {
    private static UserSession instance = null;

    private UserModel getUserModel() {
        return WeldaToApplication.mPref.getUserModel();
    }

    private UserSession() {
    }

    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    public String getUserID() {
        // Dereferences the model, its response and userData with no null checks, as every getter
        // here except getSpeedUnitID does, so these getters need a stored model.
        return getUserModel().response.userData.UserID;
    }

    public String getUserName() {
        return getUserModel().response.userData.UserName;
    }


    public String getEmail() {
        return getUserModel().response.userData.Email;
    }

    public String getMobile1() {
        return getUserModel().response.userData.Mobile1;
    }


    public int getTotalTrackers() {
        return getUserModel().response.userData.TotalTrackers;
    }

    public String getDisableVehicle() {
        return getUserModel().response.userData.DisableVehicle;
    }

    public String getSpeedUnitID() {
        // Read from its own preference rather than from the user model.
        return WeldaToApplication.mPref.getSpeedUnitId();
    }

    public String getTimeZoneID() {
        return getUserModel().response.userData.timeZoneID;
    }

    public String getLanguageID() {
        return getUserModel().response.userData.languageID;
    }

    public String getGcmRecordID() {
        return getUserModel().response.userData.gcmRecordID;
    }

    public String getAddress() {
        return getUserModel().response.userData.address;
    }

    public String getLogoImage() {
        return getUserModel().response.userData.image;
    }


    public void clearUserSession() {
        WeldaToApplication.mPref.setUserModel(null);
        WeldaToApplication.mPref.setRememberLogin(false);
    }
}
