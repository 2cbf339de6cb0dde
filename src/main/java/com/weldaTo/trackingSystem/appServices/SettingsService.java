/*
 * Loads the option lists for settings (time zones, speed meter, languages, alarms) and saves one
 * setting at a time by type code and value. Each call sends a GET through the inherited get, with
 * a fixed model class for the reply.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;

import com.weldaTo.trackingSystem.appDataModels.AlarmsModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.LanguageModel;
import com.weldaTo.trackingSystem.appDataModels.SpeedMeterModel;
import com.weldaTo.trackingSystem.appDataModels.TimeZoneModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

//Services for settings tab
public class SettingsService extends BaseService {


    public SettingsService(Activity act) {
        super(act);
    }


    //get time zone list
    public void getTimeZone(CallBack callBack, boolean progress) {
        // Uses a fixed URL with no parameters, and the reply parses as TimeZoneModel.
        String url = AppUrls.getTimeZoneUtl();
        Logger.log("time zone url :: "+url);
        get(url, callBack, TimeZoneModel.getInstance(), progress);
    }

    //get speed meter list
    public void getSpeedMeter(CallBack callBack, boolean progress) {
        String url = AppUrls.getSpeedMeterUrl();
        Logger.log("time zone url :: "+url);
        get(url, callBack, SpeedMeterModel.getInstance(), progress);
    }

    //get language list
    public void getLanguageList(CallBack callBack, boolean progress) {
        String url = AppUrls.getLanguageListUrl();
        Logger.log("Language list url :: "+url);
        get(url, callBack, LanguageModel.getInstance(), progress);
    }


    // Load All available alarms
    public void getAlarmList(CallBack callBack, boolean progress) {
        // Uses the same URL and model as CoreTrackingService.getAlarmList.
        String url = AppUrls.getAlaramUrl();
        Logger.log("Alarms Url : " + url);
        get(url, callBack, AlarmsModel.getInstance(), progress);
    }

    //Update Settings
    public void updateSettings(String settingType, String value, CallBack callBack, boolean progress) {
        // Both values go into the URL unencoded, so value must already be URL-safe.
        String url = String.format(AppUrls.getUpdateSettingUrl(), settingType, value);
        Logger.log("update setting url :: "+url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }


    /**
     * Setting type codes 1 to 4. The fields are public static but not final, so any code can
     * reassign them.
     */
    public static class SettingType {
        public static String LANGUAGE_UPDATE = "1";
        public static String TIMEZONE = "2";
        public static String SPEED_UNIT = "3";
        public static String ALARM = "4";
    }

}
