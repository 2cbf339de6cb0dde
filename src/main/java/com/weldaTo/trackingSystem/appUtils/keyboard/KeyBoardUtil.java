/*
 * Keeps one static listener, and both senders route through one method that drops the event while
 * no listener is set.
 */
package com.weldaTo.trackingSystem.appUtils.keyboard;

/**
 * Passes the soft keyboard's shown and hidden events on to the screen registered last.
 */
public class KeyBoardUtil {
    /**
     * Setting a new listener replaces the old one, and setting null stops all delivery.
     */
    private static KeyBoardCallBackListener mKeyBoardCallBackListener;

    public static void setKayBoardCallBackListener(KeyBoardCallBackListener listener) {
        mKeyBoardCallBackListener = listener;
    }

    public static void sendKeyBoardShownBroadcast() {
        sendKeyBoardBroadcast(true);
    }

    public static void sendKeyBoardHideBroadcast() {
        sendKeyBoardBroadcast(false);
    }

    private static void sendKeyBoardBroadcast(boolean shown) {
        if (mKeyBoardCallBackListener != null) {
            mKeyBoardCallBackListener.showHideKeyboard(shown);
        }
    }
}
