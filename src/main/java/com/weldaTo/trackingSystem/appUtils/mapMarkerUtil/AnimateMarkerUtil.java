package com.weldaTo.trackingSystem.appUtils.mapMarkerUtil;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appInterfaces.OnMapMarkerAnimationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a route back: a marker glides from each point of the route to the next, the camera
 * following it. The listener hears of each point reached (onRoutChange with that point's index,
 * the next index and the route), of a stop and of the end.
 */
public class AnimateMarkerUtil {
    private static final long STEP_DURATION = 500;
    private static final long FRAME_DELAY = 16;

    private static AnimateMarkerUtil instance = null;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnMapMarkerAnimationListener mListener;
    private ArrayList<Boolean> mEngineStatusList = new ArrayList<>();
    private GoogleMap mGoogleMap;
    private List<LatLng> mRoute;
    private Marker mMarker;
    private BitmapDescriptor mEngineOnIcon;
    private BitmapDescriptor mEngineOffIcon;
    private int mCurrentIndex;
    private long mStepStartTime;
    private boolean isRunning;

    private AnimateMarkerUtil() {
    }

    public static AnimateMarkerUtil getInstance() {
        if (instance == null) {
            instance = new AnimateMarkerUtil();
        }
        return instance;
    }

    public void setOnMapMarkerAnimationListener(OnMapMarkerAnimationListener listener) {
        mListener = listener;
    }

    /**
     * Whether the engine was on at each point of the route, by index. The marker shows the
     * given pin where it was on and the red pin where it was off.
     */
    public void setEngineStatusList(ArrayList<Boolean> engineStatusList) {
        mEngineStatusList = engineStatusList;
    }

    /**
     * Starts from the first point of the route, taking any earlier playback's marker off the
     * map. The first step is reported after this returns, so the listener may be set just after.
     */
    public void startAnimation(GoogleMap googleMap, List<LatLng> route, Bitmap markerBitmap) {
        endPlayback();
        mGoogleMap = googleMap;
        mRoute = route;
        mCurrentIndex = 0;
        mEngineOnIcon = BitmapDescriptorFactory.fromBitmap(markerBitmap);
        mEngineOffIcon = BitmapDescriptorFactory.fromResource(R.drawable.marker_red);
        mMarker = mGoogleMap.addMarker(new MarkerOptions().position(route.get(0)).icon(getIcon(0)));
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(route.get(0)));
        mStepStartTime = SystemClock.uptimeMillis();
        isRunning = true;
        mHandler.post(mFrameRunnable);
    }

    /**
     * Stops a running playback where it is, takes its marker off the map and tells the listener.
     */
    public void stopAnimation() {
        if (isRunning) {
            endPlayback();
            if (mListener != null) {
                mListener.onAnimationStop(mCurrentIndex, mCurrentIndex + 1, mRoute);
            }
        }
    }

    private void endPlayback() {
        mHandler.removeCallbacks(mFrameRunnable);
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
        isRunning = false;
    }

    private BitmapDescriptor getIcon(int index) {
        boolean engineOn = index >= mEngineStatusList.size() || mEngineStatusList.get(index);
        return engineOn ? mEngineOnIcon : mEngineOffIcon;
    }

    private final Runnable mFrameRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCurrentIndex >= mRoute.size() - 1) {
                // The marker stays on the last point.
                isRunning = false;
                if (mListener != null) {
                    mListener.onAnimationFinished();
                }
                return;
            }
            LatLng from = mRoute.get(mCurrentIndex);
            LatLng to = mRoute.get(mCurrentIndex + 1);
            float fraction = Math.min(1f, (SystemClock.uptimeMillis() - mStepStartTime) / (float) STEP_DURATION);
            mMarker.setPosition(new LatLng(from.latitude + (to.latitude - from.latitude) * fraction,
                    from.longitude + (to.longitude - from.longitude) * fraction));
            if (fraction >= 1f) {
                mCurrentIndex++;
                mMarker.setIcon(getIcon(mCurrentIndex));
                mGoogleMap.animateCamera(CameraUpdateFactory.newLatLng(to));
                mStepStartTime = SystemClock.uptimeMillis();
                if (mListener != null) {
                    mListener.onRoutChange(mCurrentIndex, mCurrentIndex + 1, mRoute);
                }
            }
            mHandler.postDelayed(this, FRAME_DELAY);
        }
    };
}
