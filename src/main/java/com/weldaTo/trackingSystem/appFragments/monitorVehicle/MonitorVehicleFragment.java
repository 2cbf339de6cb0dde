package com.weldaTo.trackingSystem.appFragments.monitorVehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * One vehicle-state tab: the loaded vehicles in its state ("start", "idle", "moving", "stopped" or
 * "all") on the map, one marker each, with the camera fitted to them.
 */
public class MonitorVehicleFragment extends AppBaseFragment implements OnMapReadyCallback {

    private static final String STATE_KEY = "state_key";
    private String mState;

    public static MonitorVehicleFragment newInstance(String state) {
        MonitorVehicleFragment instance = new MonitorVehicleFragment();
        Bundle args = new Bundle();
        args.putString(STATE_KEY, state);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mState = getArguments().getString(STATE_KEY);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor_vehicle, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, supportMapFragment).commit();
        supportMapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.setMapType(getAppPref().getMapType());
        UserVehiclesModel.Labels labels = UserVehiclesModel.getInstance().response.labels;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean anyVehicle = false;
        for (UserVehiclesModel.Vehicle vehicle : UserVehiclesModel.getInstance().response.vehicleList) {
            if (isInState(vehicle)) {
                LatLng latLng = new LatLng(Double.valueOf(vehicle.Latitute), Double.valueOf(vehicle.Langtitute));
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(vehicle.Engine.equalsIgnoreCase("On")
                                ? R.drawable.marker_green : R.drawable.marker_red))
                        .title(vehicle.TrackerName)
                        .snippet(labels.address + ": " + vehicle.address + ", "
                                + labels.speed + ": " + vehicle.Speed + " " + labels.speedUnit);
                vehicle.marker = googleMap.addMarker(markerOptions);
                builder.include(latLng);
                anyVehicle = true;
            }
        }
        // The bounds need at least one point; 150 is the padding in pixels around the markers. The
        // screen's size is given, as the map may not be laid out yet when it is ready.
        if (anyVehicle) {
            DisplayMetrics screen = getResources().getDisplayMetrics();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), screen.widthPixels, screen.heightPixels, 150));
        }
    }

    /**
     * "start" is a started engine, "idle" and "moving" a started engine standing or on the move,
     * "stopped" an engine that is off; "all" takes every vehicle.
     */
    private boolean isInState(UserVehiclesModel.Vehicle vehicle) {
        boolean engineOn = vehicle.Engine.equalsIgnoreCase("On");
        switch (mState) {
            case "start":
                return engineOn;
            case "idle":
                return engineOn && vehicle.idle == 1;
            case "moving":
                return engineOn && vehicle.moving == 1;
            case "stopped":
                return !engineOn;
            default:
                return true;
        }
    }
}
