/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps in Google Play services),
 * which can't be had here: no map renderer runs here. A camera move for
 * GoogleMap.moveCamera/animateCamera: the point the camera centres on.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;

    CameraUpdate(LatLng target) {
        this.target = target;
    }
}
