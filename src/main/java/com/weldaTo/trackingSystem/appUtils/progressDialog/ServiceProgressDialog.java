package com.weldaTo.trackingSystem.appUtils.progressDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.weldaTo.trackingSystem.R;

/**
 * The one progress dialog shown while a server request runs. Showing it again on the same screen
 * while it shows does nothing, so overlapping requests share it.
 */
public class ServiceProgressDialog {
    private static Dialog mDialog;
    private static Context mContext;

    public static void showDialog(Context context) {
        if (mDialog != null && mDialog.isShowing() && mContext == context) {
            return;
        }
        dismissDialog();
        mContext = context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.service_progress_dialog);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public static void dismissDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
            mContext = null;
        }
    }
}
