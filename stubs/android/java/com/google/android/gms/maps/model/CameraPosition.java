/*
 * Stand-in for com.google.android.gms.maps.model.CameraPosition (Google Maps in Google Play
 * services), which can't be had here. Where the map camera looks.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;

    public CameraPosition(LatLng target) {
        this.target = target;
    }
}
