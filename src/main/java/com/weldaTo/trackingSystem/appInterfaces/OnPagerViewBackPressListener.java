/*
 * Single callback run when a pager page receives a back press.
 */
package com.weldaTo.trackingSystem.appInterfaces;

public interface OnPagerViewBackPressListener {
    public void onPageBackPress();
}
