/*
 * Requests point-of-interest data: the full list, one POI by id, an update and a deletion. Every
 * call is a GET built from an AppUrls template, with reply classes POIListModel, EditPOIModel or
 * GeneralModel.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;
import android.net.Uri;

import com.weldaTo.trackingSystem.appDataModels.EditPOIModel;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.POIListModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

public class PointOfInterestService extends BaseService {


    public PointOfInterestService(Activity act) {
        super(act);
    }

    //get POI List
    public void getPOIList(CallBack callBack, boolean progress) {
        String url = AppUrls.getPoiListUrl();
        Logger.log("POI list url :: " + url);
        get(url, callBack, POIListModel.getInstance(), progress);
    }

    //Load add poi
    public void getLoadAddPOI(String poiID, CallBack callBack, boolean progress) {
        // poiID is inserted unencoded, and the reply parses as EditPOIModel.
        String url = String.format(AppUrls.getLoadAddPOIUrl(), poiID);
        Logger.log("Load add poi url :: "+url);
        get(url, callBack, EditPOIModel.getInstance(), progress);
    }


    //update poi
    public void updatePOI(String poiTypeID, String poiName, String poiDesc, String lat, String lng, String radius, String keywords, String poiId,
                          CallBack callBack, boolean progress) {
        // Eight values fill the template in order. Name, description and keywords are URL-encoded,
        // while the coordinates and radius are passed as the caller's strings.
        String url = String.format(AppUrls.getUpdatePOIUrl(), poiTypeID, Uri.encode(poiName), Uri.encode(poiDesc), lat, lng, radius, Uri.encode(keywords), poiId);
        Logger.log("update poi url :: " + url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }


    //delete user poi API
    public void deletePoi(String poiId, CallBack callBack, boolean progress) {
        // poiId goes in unencoded, and the reply parses as GeneralModel.
        String url = String.format(AppUrls.getDeletePoiUrl(), poiId);
        Logger.log("deletePoi url :: " + url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }

}
