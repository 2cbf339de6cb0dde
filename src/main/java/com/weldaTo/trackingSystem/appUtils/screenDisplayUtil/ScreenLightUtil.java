/*
 * Stateless lazy singleton that keeps an activity's screen on by adding FLAG_KEEP_SCREEN_ON to its
 * window, and clears that flag again; a null activity is ignored.
 */
package com.weldaTo.trackingSystem.appUtils.screenDisplayUtil;

import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

public class ScreenLightUtil {
    private static ScreenLightUtil instance = null;

    private ScreenLightUtil() {
    }

    public static ScreenLightUtil getInstance() {
        if (instance == null) {
            instance = new ScreenLightUtil();
        }
        return instance;
    }

    public void keepScreenAlive(FragmentActivity act) {
        if (act != null) {
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void clearKeepScreenAlive(FragmentActivity act) {
        if (act != null) {
            // Only affects the given activity's window, so call it with the same activity that was
            // passed to keepScreenAlive.
            act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
