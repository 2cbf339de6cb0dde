/*
 * Stand-in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps in Google Play
 * services), which can't be had here: no map renderer runs here. Told when SupportMapFragment's
 * map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
