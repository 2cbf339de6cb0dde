/*
 * Builds alert request URLs from AppUrls templates and sends each as a GET through the inherited
 * get. It lists alerts by type, tracker, keyword and page, and marks or deletes alerts by id.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;
import android.net.Uri;

import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

//Services for Loading Alerts data
public class AlertService extends BaseService {


    public AlertService(Activity act) {
        super(act);
    }

    /**
     * Read-state codes kept as strings: 0 unread, 1 read, 2 all.
     */
    public static final String UNREAD_ALERTS = "0";
    public static final String READ_ALERTS = "1";
    public static final String ALL_ALERTS = "2";

    //get all alerts
    public void getAlerts(String searchKeyWord, String alertType, String startRecord, String recordPerPage,
                       String trackerId, Object model, CallBack callBack, boolean progress) {
        // Values fill the template in the order alertType, startRecord, recordPerPage, trackerId,
        // keyword. Only the free-text keyword is URL-encoded, and the caller's model picks the
        // reply class.
        String url = String.format(AppUrls.getAlertsUrl(),alertType, startRecord, recordPerPage,trackerId,Uri.encode(searchKeyWord));
        Logger.log("All alerts url :: " + url);
        get(url, callBack, model, progress);
        }

    //mark alerts as read
    public void readAlerts(String alertIds, CallBack callBack, boolean progress) {
        // alertIds goes into the URL unencoded as one string, and the reply is parsed as
        // GeneralModel.
        String url = String.format(AppUrls.getReadAlertsUrl(), alertIds);
        Logger.log("read alerts url :: " + url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }


    //delete alerts
    public void deleteAlerts(String alertids, CallBack callBack, boolean progress) {
        String url = String.format(AppUrls.getDeleteAlertsUrl(), alertids);
        Logger.log("delete alerts url :: " + url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }

}
