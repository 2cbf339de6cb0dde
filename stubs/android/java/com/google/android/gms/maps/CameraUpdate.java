/*
 * Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps in Google Play services),
 * which can't be had here: no map renderer runs here. A camera move for
 * GoogleMap.moveCamera/animateCamera: to a target, a zoom, or to fit bounds.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final double TILE_SIZE = 256;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this update, from the current one and the map's size in pixels. Fitting
     * bounds centres them and takes the largest zoom that shows them inside the padding, as Google
     * Maps does with web-mercator tiles of 256 px.
     */
    CameraPosition apply(CameraPosition current, int widthPx, int heightPx) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
        }
        double width = widthPx - 2.0 * padding;
        double height = heightPx - 2.0 * padding;
        double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        double fit = MAX_ZOOM;
        if (width > 0 && lngSpan > 0) {
            fit = Math.min(fit, log2(width / (TILE_SIZE * lngSpan)));
        }
        if (height > 0 && latSpan > 0) {
            fit = Math.min(fit, log2(height / (TILE_SIZE * latSpan)));
        }
        return new CameraPosition(bounds.getCenter(), (float) Math.max(MIN_ZOOM, fit));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
