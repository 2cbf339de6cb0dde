/*
 * Single callback run when the toolbar's back control is pressed.
 */
package com.weldaTo.trackingSystem.appInterfaces;

public interface ToolbarBackPressListener {
    void onToolbarBackPress();
}
