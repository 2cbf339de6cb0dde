/*
 * Holds app-wide state: a static instance and preferences set at startup, the activity last
 * resumed, and a Volley request queue and image loader that are built lazily. It watches
 * foreground changes. When the app goes to the background without a remembered login, it sends a
 * logout against the current activity and clears the session on a success code.
 */
package com.weldaTo.trackingSystem.appActivities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v4.app.FragmentActivity;

import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.LoginService;
import com.weldaTo.trackingSystem.appUtils.AppPreferences;
import com.weldaTo.trackingSystem.appUtils.Foreground;
import com.weldaTo.trackingSystem.appUtils.Util;
import com.weldaTo.trackingSystem.appUtils.userDataUtil.UserSession;
import com.weldaTo.trackingSystem.appUtils.volleyUtil.BitmapMemCache;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

public class WeldaToApplication extends Application {
    /**
     * Both static fields are set in onCreate and stay null until then; activities and the
     * background listener read mPref directly.
     */
    private static WeldaToApplication mInstance;
    public static AppPreferences mPref;
    private Activity activity;
    private BitmapMemCache mBitmapMemCache;
    private ImageLoader mImageLoader;
    private RequestQueue mRequestQueue;
    /**
     * Number of network dispatcher threads the request queue starts.
     */
    private final int DEFAULT_NETWORK_REQUESTS = 10;
    /**
     * 10485760 bytes is 10 × 1024 × 1024, giving the request queue a 10 MB disk cache.
     */
    private final int MAX_CACHE_SIZE = 10485760;
    private final int TIME_OUT = 300;
    private final int NO_OF_RETRY = 3;
    private final int BACKOFF_MULTIPLIER = 2;
    // Logs the user out when the app goes to the background, unless login is remembered.
    private Foreground.Listener appBackgroundListener = new Foreground.Listener() {
        @Override
        public void onBecameForeground() {
        }

        @Override
        public void onBecameBackground() {
            if (!WeldaToApplication.mPref.isRememberLogin()) {
                // The cast requires the last resumed activity to be a FragmentActivity; if no
                // activity has resumed yet, no logout is sent.
                FragmentActivity fragmentActivity = (FragmentActivity) WeldaToApplication.this.getCurrentActivity();
                if (fragmentActivity != null) {
                    new LoginService(fragmentActivity).doLogout(new CallBack(WeldaToApplication.this, "logoutCallback"), false);
                }
            }
        }
    };

    public BitmapMemCache getBitmapMemCache() {
        return this.mBitmapMemCache;
    }

    public void logoutCallback(Object caller, Object model) {
        GeneralModel.getInstance().setModel((GeneralModel) model);
        // Same success rule as the activity: only code "2" clears the session and cancels
        // notifications.
        if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2")) {
            UserSession.getInstance().clearUserSession();
            Util.cancelAllNotifications((FragmentActivity) getCurrentActivity());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        mPref = new AppPreferences(this);
        Foreground.get(this).addListener(this.appBackgroundListener);
    }

    public static synchronized WeldaToApplication getInstance() {
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        // The loader reuses the request queue, and the memory cache is created with it, so
        // getBitmapMemCache returns null until this first runs.
        if (this.mImageLoader == null) {
            this.mBitmapMemCache = new BitmapMemCache();
            this.mImageLoader = new ImageLoader(getRequestQueue(), this.mBitmapMemCache);
            // A zero delay delivers each image response without batching.
            this.mImageLoader.setBatchedResponseDelay(0);
        }
        return this.mImageLoader;
    }

    public RequestQueue getRequestQueue() {
        if (this.mRequestQueue == null) {
            // Uses the static instance's cache directory, so this must not run before onCreate.
            DiskBasedCache diskBasedCache = new DiskBasedCache(mInstance.getCacheDir(), MAX_CACHE_SIZE);
            BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());
            this.mRequestQueue = new RequestQueue(diskBasedCache, basicNetwork, DEFAULT_NETWORK_REQUESTS);
            this.mRequestQueue.start();
        }
        return this.mRequestQueue;
    }

    @Override
    public void attachBaseContext(Context context) {
        // MultiDex is installed before super so that classes in secondary dex files can load.
        MultiDex.install(context);
        super.attachBaseContext(context);
    }

    public Activity getCurrentActivity() {
        return this.activity;
    }

    public void setCurrentActivity(Activity activity) {
        this.activity = activity;
    }
}
