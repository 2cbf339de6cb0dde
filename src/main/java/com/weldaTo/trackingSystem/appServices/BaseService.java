/*
 * Sends the app's HTTP requests for the service subclasses. Each request first checks for a
 * connected mobile or Wi-Fi network and, when offline, shows a connectivity alert instead of
 * sending anything. Online, it can show a progress dialog and sends the request through AQuery.
 * Once a JSON reply arrives, it dismisses the dialog, parses the JSON with Gson into the class of
 * the given model and calls back. get and post hold back the callback when response.code is -2,
 * and get also drops replies whose HTTP status is neither 200 nor 101.
 */
package com.weldaTo.trackingSystem.appServices;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appUtils.AppPreferences;
import com.weldaTo.trackingSystem.appUtils.Logger;
import com.weldaTo.trackingSystem.appUtils.progressDialog.ServiceProgressDialog;
import com.android.volley.toolbox.ImageLoader;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseService {

    /**
     * The connectivity alert currently or last shown. showErrorAlert reuses it while it is
     * showing, and the OK button clears it.
     */
    Dialog mDialog;
    /**
     * AQuery bound to the activity, used for every request this service sends.
     */
    AQuery aq;
    Activity context;
    private final String SERVER_PROB_MSG = "There is some problem with server, We can't connect you right now, Please try again later.";
    protected AppPreferences mPref;


    /**
     * The activity supplies the AQuery binding, the system service for connectivity checks and the
     * context for dialogs.
     */
    public BaseService(Activity act) {
        aq = new AQuery(act);
        this.context = act;
        mPref = new AppPreferences(context);
    }

    /**
     * Sends a GET request. The model argument supplies only its runtime class, and the callback
     * runs only for a status of 200 or 101 with a JSON body that does not carry response.code -2.
     */
    public void get(final String url, final CallBack callBack, final Object model, final boolean showProgress) {
        if (!isNetworkOnline()) {
            showErrorAlert("Make sure you have internet connection and try again.");
        } else {
            handleProgressBar(showProgress);
            aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    // To get json status
                    if (status.getCode() != 200 && status.getCode() != 101) {
                        // Any other status ends here: the progress dialog is dismissed and the
                        // callback never runs.
                        Logger.log("AjaxStatus: " + status.getCode());
                        Logger.log("There is some problem in server" + status.getError());
                        dismissProgressBar();
                    } else {
                        if (json != null) {
                            // To get json data (loads into the model object)
                            Logger.log("JSON::" + json.toString());
                            // Dismissed first, so an expired token (-2) leaves no screen blocked.
                            dismissProgressBar();
                            if (!validateToken(json)) {
                                Gson gson = new Gson();
                                // Gson builds a new object of the model's class from the JSON; the
                                // passed model instance itself is not filled.
                                Object parsedModel = gson.fromJson(json.toString(), model.getClass());
                                callBack.invoke(parsedModel);
                            }
                        } else {
                            dismissProgressBar();
                            showServerError(status);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true only when the reply holds a response object with a numeric code of -2. A
     * missing response or code, or a non-numeric code, counts as valid.
     */
    private boolean validateToken(JSONObject json) {
        try {
            JSONObject response = json.getJSONObject("response");
            int code = response.getInt("code");
            //-2 token is expired
            if (code == -2) {
                return true;
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * Sends a POST with string form parameters. Unlike get, it accepts any HTTP status and decides
     * only on whether a JSON body arrived.
     */
    public void post(final String url, HashMap<String, String> params, final CallBack callBack, final Object model, final boolean showProgress) {
        if (!isNetworkOnline()) {
            showErrorAlert("Make sure you have internet connection and try again.");
        } else {
            handleProgressBar(showProgress);
            aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            Logger.log("JSON:: " + json.toString());
                            // Dismissed first, so an expired token or a reply that fails to parse
                            // leaves no screen blocked.
                            dismissProgressBar();
                            if (!validateToken(json)) {
                                Gson gson = new Gson();
                                Object parsedModel = gson.fromJson(json.toString(), model.getClass());
                                callBack.invoke(parsedModel);
                            }
                        } catch (Exception e) {
                            // Parse errors and exceptions thrown by the callback are only printed
                            // here.
                            e.printStackTrace();
                        }
                    } else {
                        dismissProgressBar();
                        showServerError(status);
                    }
                }
            });
        }
    }

    /**
     * Works like post, but parameters may be any object. The reply also skips the -2 token check,
     * so the callback runs for every JSON reply.
     */
    public void post_with_file(final String url, HashMap<String, Object> params, final CallBack callBack, final Object model, final boolean showProgress) {
        if (!isNetworkOnline()) {
            showErrorAlert("Make sure you have internet connection and try again.");
        } else {
            handleProgressBar(showProgress);
            aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    if (json != null) {
                        try {
                            dismissProgressBar();
                            Gson gson = new Gson();
                            Object parsedModel = gson.fromJson(json.toString(), model.getClass());
                            Logger.log("JSON::" + json.toString());
                            callBack.invoke(parsedModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        dismissProgressBar();
                        showServerError(status);
                    }
                }
            });
        }
    }

    /**
     * Only logs the error and status code; the user sees nothing.
     */
    private void showServerError(AjaxStatus status) {
        Logger.log("status.getError(): " + status.getError());
        Logger.log("status.getCode(): " + status.getCode());
    }

    // Check internet connection

    public boolean isNetworkOnline() {
        // Online means the mobile network or, failing that, the Wi-Fi network reports CONNECTED.
        // Other network types and any exception count as offline.
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            } else {
                netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED)
                    status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return status;
    }

    /**
     * Shows a connectivity alert unless one is already showing, so several requests failing while
     * offline produce a single dialog.
     */
    private void showErrorAlert(final String errorMsg) {
        // A dialog closed by back or an outside tap is not showing and is replaced.
        if (mDialog == null || !mDialog.isShowing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Network Connectivity Error!");
            builder.setMessage(errorMsg);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    dialog.dismiss();
                    // Cleared so the next failure builds a fresh dialog.
                    mDialog = null;
                }
            });
            mDialog = builder.create();
            mDialog.show();
        }
    }

    /**
     * Loads an image through the application's shared Volley ImageLoader, showing deffImageId
     * while loading and on error. With no loader, nothing is requested.
     */
    public static void downloadImageWithVolley(String imgUrl, ImageView imgVw, int deffImageId) {
        try {
            ImageLoader imgLoader = WeldaToApplication.getInstance().getImageLoader();
            ImageLoader.ImageListener imgListner = ImageLoader.getImageListener(imgVw, deffImageId, deffImageId);
            if (imgLoader != null) {
                imgLoader.get(imgUrl, imgListner);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * The dialog is shown only on request, yet every reply path dismisses it unconditionally.
     */
    private void handleProgressBar(boolean showProgress) {
        if (showProgress) {
            ServiceProgressDialog.showDialog(context);
        }
    }

    /**
     * Static, so it can be called without a service instance.
     */
    public static void dismissProgressBar() {
        ServiceProgressDialog.dismissDialog();
    }


}
