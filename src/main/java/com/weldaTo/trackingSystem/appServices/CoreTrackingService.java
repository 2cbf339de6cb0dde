/*
 * Requests tracking data: the alarm list from a fixed URL, and trip history for one tracker over a
 * date range.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;

import com.weldaTo.trackingSystem.appDataModels.AlarmsModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

// Services for Loading Tracking data
public class CoreTrackingService extends BaseService {

    public CoreTrackingService(Activity act) {
        super(act);
    }

    // Load All available alarms
    public void getAlarmList(CallBack callBack, boolean progress) {
        // Uses the same URL and model as SettingsService.getAlarmList.
        String url = AppUrls.getAlaramUrl();
        Logger.log("Alarms Url : " + url);
        get(url, callBack, AlarmsModel.getInstance(), progress);
    }

    //get trip history
    public void getTripHistory(String trackerId, String startDate, String endDate, String alarmType,
                               String replayType, Object model , CallBack callBack, boolean progress) {
        // Five values fill the template in order and none are encoded, so the dates must already
        // be URL-safe. The caller's model picks the reply class.
        String url = String.format(AppUrls.getTripHistoryUrl(), trackerId, startDate, endDate, alarmType, replayType);
        Logger.log("Trip history url :: " + url);
        get(url, callBack, model, progress);
    }


}
