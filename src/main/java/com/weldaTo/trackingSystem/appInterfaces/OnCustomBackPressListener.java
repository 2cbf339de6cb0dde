/*
 * Single callback an implementer runs when a custom back press occurs.
 */
package com.weldaTo.trackingSystem.appInterfaces;

public interface OnCustomBackPressListener {
    void onCustomBackPress();
}
