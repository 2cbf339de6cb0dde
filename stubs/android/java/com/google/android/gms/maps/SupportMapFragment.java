/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps in Google Play
 * services), which can't be had here: no map renderer runs here. It shows a plain view in place of
 * the map and hands a recording GoogleMap to getMapAsync callbacks once that view exists.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private static final int MAP_BACKGROUND = 0xffe8e4d8;

    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = new View(inflater.getContext());
        mapView.setBackgroundColor(MAP_BACKGROUND);
        map = new GoogleMap();
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : pendingCallbacks) {
            callback.onMapReady(map);
        }
        pendingCallbacks.clear();
    }

    /** As with Google Maps, the callback runs on the main thread once the map is ready. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapReady(map);
                }
            });
        }
    }

    /** Not in the current Google API: the map, or null before the view exists; for tests. */
    public GoogleMap getMap() {
        return map;
    }
}
