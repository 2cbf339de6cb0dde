/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.weldaTo.trackingSystem.appUtils;

import android.util.Log;

public class Logger {

    private static final String TAG = "TrackingSystem";

    public static void log(String message) {
        Log.d(TAG, "" + message);
    }
}
