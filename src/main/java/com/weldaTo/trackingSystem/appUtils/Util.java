/*
 * Stateless helpers for screens: they hide the soft keyboard for a view's window, clear this app's
 * notifications, find the device's IPv4 address and check an email's form.
 */
package com.weldaTo.trackingSystem.appUtils;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class Util {

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token names the window whose keyboard is closed, and flags 0 asks for
        // no special conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Removes every notification this app has posted.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    /**
     * The device's first IPv4 address outside the loopback interface, or "" when it has none.
     */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, so
            // "first" follows that order.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Only a four-byte address is IPv4, so sixteen-byte IPv6 addresses are
                    // skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failure to list the interfaces is logged and ends in the empty result below.
            Logger.log("getIPAddress: " + e.getMessage());
        }
        return "";
    }

    public static boolean isValidMail(String email) {
        // matches needs the whole string to fit Android's email pattern, not just a part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
