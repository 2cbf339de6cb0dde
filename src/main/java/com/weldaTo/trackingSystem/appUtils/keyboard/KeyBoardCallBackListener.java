/*
 * Callback telling a screen whether the soft keyboard is now shown.
 */
package com.weldaTo.trackingSystem.appUtils.keyboard;

public interface KeyBoardCallBackListener {
    void showHideKeyboard(boolean shown);
}
