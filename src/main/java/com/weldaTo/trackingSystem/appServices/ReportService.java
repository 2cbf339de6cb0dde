/*
 * Fetches a report of the given type for one tracker and date range by GET. The reply is parsed
 * into the class of the caller-supplied model.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;

import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

public class ReportService extends BaseService {


    public ReportService(Activity act) {
        super(act);
    }


    //get all reports list
    public void getReports(String reportType, String trackerId, String startDate, String endDate,
                           Object model , CallBack callBack, boolean progress) {
        // None of the four values is URL-encoded.
        String url = String.format(AppUrls.getReportsUrl(), reportType, trackerId, startDate, endDate);
        Logger.log("reports url :: " + url);
        get(url, callBack, model, progress);
    }



}
