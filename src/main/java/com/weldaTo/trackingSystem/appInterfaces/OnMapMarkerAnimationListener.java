/*
 * Callbacks from a map marker animation, reporting speed, colour and route points when the route
 * changes, the animation stops and it finishes.
 */
package com.weldaTo.trackingSystem.appInterfaces;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface OnMapMarkerAnimationListener {
    void onRoutChange(int lastSpeed, int lastColor, List<LatLng> routeSegments);

    void onAnimationStop(int currentSpeed, int currentColor, List<LatLng> lastRouteSegment);

    void onAnimationFinished();
}
