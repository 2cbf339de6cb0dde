package com.weldaTo.trackingSystem.appServices;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appInterfaces.OnFollowUpVehicleIgnitionListener;
import com.weldaTo.trackingSystem.appUtils.AppPreferences;
import com.weldaTo.trackingSystem.appUtils.Logger;
import com.google.android.gms.gcm.GcmListenerService;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Receives the push messages of the tracking server. The message names its kind under
 * AppPreferences.NOTIFICATION_FOR_KEY: an alert, geo-fence or task message carries the new badge
 * count, an ignition message the vehicle and its ignition state. Each one is posted as a
 * notification.
 */
public class PushListenerService extends GcmListenerService {

    public static final String FOR_ALERT = "alert";
    public static final String FOR_GEO_FENCE = "geoFence";
    public static final String FOR_TASK = "task";
    public static final String FOR_IGNITION = "ignition";

    private static final String CHANNEL_ID = "tracking_channel";

    /**
     * Static, so the follow-up screen can register while it shows; it is told of ignition changes.
     */
    private static OnFollowUpVehicleIgnitionListener mIgnitionListener;

    public static void setOnFollowUpVehicleIgnitionListener(OnFollowUpVehicleIgnitionListener listener) {
        mIgnitionListener = listener;
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String forWhat = "" + data.getString(AppPreferences.NOTIFICATION_FOR_KEY);
        String count = "" + data.getString("count");
        Logger.log("Push message for " + forWhat + " from " + from);
        switch (forWhat) {
            case FOR_ALERT:
                WeldaToApplication.mPref.setAlertBadgesCount(count);
                // The launcher badge shows the alert count; opening the alerts removes it.
                ShortcutBadger.applyCount(this, Integer.parseInt(count));
                break;
            case FOR_GEO_FENCE:
                WeldaToApplication.mPref.setGroFenceBadgesCount(count);
                break;
            case FOR_TASK:
                WeldaToApplication.mPref.setTaskBadgesCount(count);
                break;
            case FOR_IGNITION:
                if (mIgnitionListener != null) {
                    mIgnitionListener.onChangeIgnition(data.getString("vehicleID"),
                            "On".equalsIgnoreCase(data.getString("state")));
                }
                break;
        }
        showNotification(forWhat, data.getString("message"));
    }

    private void showNotification(String forWhat, String message) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // A tap brings the running app to the front, or starts it.
        Intent intent = new Intent(this, AppBaseActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent openApp = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.alerts)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(openApp)
                .setAutoCancel(true);
        // One notification per kind; a newer message of that kind replaces it.
        manager.notify(forWhat.hashCode(), builder.build());
    }
}
