/*
 * Sends a contact-us form as a GET whose URL carries the encoded form fields and the device IP
 * address.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.Logger;
import com.weldaTo.trackingSystem.appUtils.Util;

public class ContactUsService extends BaseService {
    /**
     * Holds the same activity as the inherited context field, which this field hides within the
     * class.
     */
    private Activity context;

    public ContactUsService(Activity act) {
        super(act);
        this.context = act;
    }

    public void submitContactUs(String name, String phone, String email, String subject, String message, CallBack callBack, boolean progress) {
        // The cast requires the activity to be a FragmentActivity, or a ClassCastException is
        // thrown. The IP value is the only field that is not URL-encoded.
        String url = String.format(AppUrls.getSubmitContactUsUrl(), Uri.encode(name), Uri.encode(phone), Uri.encode(email), Uri.encode(subject), Uri.encode(message), Util.getIPAddress((FragmentActivity) context));
        Logger.log("Submit Contact us url ::: " + url);
        get(url, callBack, GeneralModel.getInstance(), progress);
    }
}
