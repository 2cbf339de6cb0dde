/*
 * Fetches one page of geofences, filtered by a search term, and passes the reply, parsed as
 * GeoFenceModel, to the callback.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;
import android.net.Uri;

import com.weldaTo.trackingSystem.appDataModels.GeoFenceModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

public class GeoFenceService extends BaseService {


    public GeoFenceService(Activity act) {
        super(act);
    }

    //get all GeoFence list
    public void getGeoFenceList(String startRecord, String recordPerPage, String search,
                                CallBack callBack, boolean progress) {
        // startRecord and recordPerPage select the page, and only the search text is URL-encoded.
        String url = String.format(AppUrls.getGeoFenceUrl(), startRecord, recordPerPage, Uri.encode(search));
        Logger.log("GeoFence url :: " + url);
        get(url, callBack, GeoFenceModel.getInstance(), progress);
    }


}
