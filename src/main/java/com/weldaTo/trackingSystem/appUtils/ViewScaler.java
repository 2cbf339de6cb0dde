package com.weldaTo.trackingSystem.appUtils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Sizes views as a share of the screen, so they keep their proportions on every screen.
 */
public class ViewScaler {
    private final DisplayMetrics mDisplayMetrics;

    public ViewScaler(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    /**
     * For example 20 on a 1080 px wide screen gives 216.
     */
    public int getPixelsFromPercentageOfWidth(float percentage) {
        return Math.round(mDisplayMetrics.widthPixels * percentage / 100f);
    }

    public int getPixelsFromPercentageOfHeight(float percentage) {
        return Math.round(mDisplayMetrics.heightPixels * percentage / 100f);
    }
}
