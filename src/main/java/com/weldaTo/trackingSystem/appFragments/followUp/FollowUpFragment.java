/*
 * Shows the vehicle that was selected before this screen opened on a map, together with the
 * device's last known position and the route between them. It also turns the server's ignition
 * notifications for that vehicle on and off. When the view is made it requests the vehicle detail,
 * whose labels give the note and the ignition texts. When the map is ready it places the vehicle
 * marker, then finds the device position, which starts a direction request that directionCallback
 * draws. Clicking the check box sends the new state with mFollowUpId, and followUpCallback keeps
 * the returned id or undoes the click. mVehicle.Engine drives both the ignition text and the
 * marker colour; onChangeIgnition updates it when a push arrives.
 */
package com.weldaTo.trackingSystem.appFragments.followUp;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.FollowUpVehicleModel;
import com.weldaTo.trackingSystem.appDataModels.RouteDirectionModel;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appDataModels.VehicleDetailModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appInterfaces.OnFollowUpVehicleIgnitionListener;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.FollowUpService;
import com.weldaTo.trackingSystem.appServices.PushListenerService;
import com.weldaTo.trackingSystem.appServices.UserVehicleService;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;

import java.util.List;

/**
 * Follow-up of the vehicle picked in the vehicle list: the vehicle and the device's own position on
 * the map with the route between them, and the ignition follow-up, which has the server push the
 * vehicle's ignition changes to this device.
 */
public class FollowUpFragment extends AppBaseFragment implements OnMapReadyCallback,
        OnFollowUpVehicleIgnitionListener, View.OnClickListener {

    /**
     * Matched in onRequestPermissionsResult, so only the answer to this location request resumes
     * showDeviceLocation.
     */
    private static final int LOCATION_REQUEST_CODE = 1;
    /**
     * The ignition flag sent to startFollowUpVehicle: "1" when the box is checked and "0" when it
     * is not.
     */
    private static final String IGNITION_ON = "1";
    private static final String IGNITION_OFF = "0";

    private FollowUpService mFollowUpService;
    private UserVehicleService mUserVehicleService;
    private UserVehiclesModel.Vehicle mVehicle;
    private GoogleMap mGoogleMap;
    /**
     * Kept so onChangeIgnition can recolour the marker; it is null until onMapReady runs, which is
     * why that method checks it.
     */
    private Marker mVehicleMarker;
    /**
     * Its checked state is what onClick sends, and what followUpCallback reads and, on failure,
     * flips back.
     */
    private CheckBox followUpChkBx;
    /**
     * The id of the follow-up record the server made when it was turned on; "0" while off.
     */
    private String mFollowUpId = "0";

    public static FollowUpFragment newInstance() {
        return new FollowUpFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFollowUpService = new FollowUpService(getActivity());
        mUserVehicleService = new UserVehicleService(getActivity());
        // Read once; every later method uses this vehicle's GUID, name, coordinates and Engine
        // value, so a vehicle must already be selected in AppDataUtil.
        mVehicle = AppDataUtil.getInstance().getSelectedVehicle();
        // The title comes from the UserVehiclesModel singleton, so the vehicle list reply must
        // already be loaded.
        setActionBarTitle(UserVehiclesModel.getInstance().response.labels.followUPTitle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_up, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        // The map fragment goes into the container, and getMapAsync calls onMapReady later; until
        // then mGoogleMap is null.
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, supportMapFragment).commit();
        supportMapFragment.getMapAsync(this);
        UserVehiclesModel.Labels labels = UserVehiclesModel.getInstance().response.labels;
        followUpChkBx = (CheckBox) mAQuery.id(R.id.followUpChkBx).getView();
        followUpChkBx.setText(labels.followUPDetail);
        // The fragment is the only listener wired here, so onClick does not check which view was
        // clicked.
        followUpChkBx.setOnClickListener(this);
        mAQuery.id(R.id.vehicleNameTv).text(mVehicle.TrackerName);
        // Engine is compared with "On" ignoring case, so "ON" shows turnOn and any other value,
        // including "Off", shows turnOff.
        mAQuery.id(R.id.ignitionTv).text(mVehicle.Engine.equalsIgnoreCase("On") ? labels.turnOn : labels.turnOff);
        // The note and the ignition texts are labels of the vehicle detail.
        mUserVehicleService.getVehicleDetail(mVehicle.TRACKER_GUID, new CallBack(this, "vehicleDetailCallback"), false);
    }

    @Override
    public void onStart() {
        super.onStart();
        setTopRightButtonVisibility(false);
        // The fragment is registered only between onStart and onStop; clearing it in onStop stops
        // pushes from reaching a stopped fragment.
        PushListenerService.setOnFollowUpVehicleIgnitionListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        PushListenerService.setOnFollowUpVehicleIgnitionListener(null);
    }

    /**
     * Concatenating with "" turns the code into text whatever its type, so a numeric 2 matches "2"
     * and a null code becomes "null" and shows the toast. onChangeIgnition later reads its
     * ignition texts from the same singleton.
     */
    public void vehicleDetailCallback(Object caller, Object model) {
        VehicleDetailModel.getInstance().setModel((VehicleDetailModel) model);
        if (("" + VehicleDetailModel.getInstance().response.code).equalsIgnoreCase("2")) {
            mAQuery.id(R.id.followUpNoteTv).text(VehicleDetailModel.getInstance().response.labels.noteForFollowUPPage);
        } else {
            showToast(VehicleDetailModel.getInstance().response.message);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The map type is taken from the app preferences.
        mGoogleMap.setMapType(getAppPref().getMapType());
        LatLng vehicleLatLng = getVehicleLatLng();
        mVehicleMarker = mGoogleMap.addMarker(new MarkerOptions().position(vehicleLatLng)
                .title(mVehicle.TrackerName).icon(BitmapDescriptorFactory.fromResource(getMarkerRes())));
        // Centres on the vehicle at zoom 14; when a route arrives, directionCallback moves the
        // camera again to fit it.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(vehicleLatLng, 14));
        showDeviceLocation();
    }

    private LatLng getVehicleLatLng() {
        // The coordinate strings are parsed with Double.valueOf, which throws
        // NumberFormatException for text that is not a number.
        return new LatLng(Double.valueOf(mVehicle.Latitute), Double.valueOf(mVehicle.Langtitute));
    }

    private int getMarkerRes() {
        // onChangeIgnition sets Engine before calling this, so the new colour follows the pushed
        // state.
        return mVehicle.Engine.equalsIgnoreCase("On") ? R.drawable.marker_green : R.drawable.marker_red;
    }

    /**
     * Marks the device's last known position and asks for the route from it to the vehicle. The
     * location permission is asked for first when it is not granted.
     */
    private void showDeviceLocation() {
        // Without the permission it asks and returns. On a grant, onRequestPermissionsResult calls
        // this again; on a refusal, only the vehicle marker stays on the map.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE);
            return;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // The GPS fix is tried first and the network fix second. Both can be null when no fix has
        // been made yet, and then no marker is drawn and no route is requested.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            LatLng deviceLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // The device marker has the default icon and no title.
            mGoogleMap.addMarker(new MarkerOptions().position(deviceLatLng));
            // The route runs from the device to the vehicle; the reply reaches directionCallback.
            mFollowUpService.getDirection(deviceLatLng, getVehicleLatLng(), new CallBack(this, "directionCallback"), true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults, as on a cancelled request, is ignored, just like a denial.
        if (requestCode == LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showDeviceLocation();
        }
    }

    /**
     * Draws the first route and fits the camera to it.
     */
    public void directionCallback(Object caller, Object model) {
        RouteDirectionModel.getInstance().setModel((RouteDirectionModel) model);
        // Nothing is drawn unless the status is "OK" and there is at least one route; otherwise
        // the camera stays on the vehicle.
        if ("OK".equals(RouteDirectionModel.getInstance().status) && !RouteDirectionModel.getInstance().routes.isEmpty()) {
            // PolyUtil decodes the encoded overview polyline of the first route into its points;
            // any other routes are not used.
            List<LatLng> route = PolyUtil.decode(RouteDirectionModel.getInstance().routes.get(0).overview_polyline.points);
            mGoogleMap.addPolyline(new PolylineOptions().addAll(route)
                    .color(ContextCompat.getColor(getActivity(), R.color.map_route_color)).width(5));
            // The bounds are built from every decoded point, so the whole route fits, with 150
            // pixels of padding at the edges.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng latLng : route) {
                builder.include(latLng);
            }
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 150));
        }
    }

    @Override
    public void onClick(View v) {
        // The click has already toggled the box, so isChecked is the new state: checked asks to
        // start with "1", unchecked asks to stop with "0".
        String ignition = followUpChkBx.isChecked() ? IGNITION_ON : IGNITION_OFF;
        // mFollowUpId is "0" on the first start and the server's id when turning off.
        mFollowUpService.startFollowUpVehicle(mVehicle.TRACKER_GUID, ignition, mFollowUpId,
                new CallBack(this, "followUpCallback"), true);
    }

    /**
     * On success the follow-up id is kept (or cleared when turned off); on failure the check box
     * goes back. The server's message is shown either way.
     */
    public void followUpCallback(Object caller, Object model) {
        FollowUpVehicleModel.getInstance().setModel((FollowUpVehicleModel) model);
        FollowUpVehicleModel.Response response = FollowUpVehicleModel.getInstance().response;
        if ("2".equals(response.code)) {
            // After a successful turn-off the box is unchecked, so the id goes back to "0" for the
            // next start.
            mFollowUpId = followUpChkBx.isChecked() ? response.data.fuID : "0";
        } else {
            // Restores the box to its state before the click. For example, if checking fails, the
            // box ends unchecked and mFollowUpId stays unchanged.
            followUpChkBx.setChecked(!followUpChkBx.isChecked());
        }
        showToast(response.message);
    }

    /**
     * Told by the push listener; it may call from a worker thread.
     */
    @Override
    public void onChangeIgnition(final String vehicleId, final boolean isOn) {
        // A detached fragment has no activity; pushes for any other vehicle are ignored by
        // comparing TRACKER_GUID.
        if (getActivity() == null || !mVehicle.TRACKER_GUID.equals(vehicleId)) {
            return;
        }
        // The view and the marker are changed on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Engine is updated first so that getMarkerRes picks the new colour.
                mVehicle.Engine = isOn ? "On" : "Off";
                VehicleDetailModel.Labels labels = VehicleDetailModel.getInstance().response.labels;
                mAQuery.id(R.id.ignitionTv).text(isOn ? labels.IgnTurnedON : labels.IgnTurnedOFF);
                // The marker is null if the map is not ready yet; the text still updates.
                if (mVehicleMarker != null) {
                    mVehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(getMarkerRes()));
                }
            }
        });
    }
}
