/*
 * Requests labels from the backend for one labelFor value: it fills the label URL template from
 * AppUrls, logs the result and hands the caller's model, callback and progress flag to
 * BaseService.get.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;

import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;

public class UILabelService extends BaseService {

    public UILabelService(Activity act) {
        super(act);
    }

    public void getLabel(String labelFor, final Object model, CallBack callBack, boolean progress) {
        String url = String.format(AppUrls.getUiLabelsUrl(), labelFor);
        Logger.log("Label Url : " + url);
        get(url, callBack, model, progress);
    }

}
