/*
 * Shows the current vehicle on a map and keeps it up to date while the tab is visible.
 * onViewCreated adds a SupportMapFragment as a child; when it is ready, onMapReady centres on the
 * latest point and places the marker. A single runnable on the Handler asks for the vehicle after
 * the latest point's refreshInterval. Its callback updates the texts, animates the marker from the
 * previous point, and posts the runnable again only while the tab is both visible and resumed.
 * onPause or hiding the tab removes the pending run. The option button leads through a
 * confirmation to doAction, and on success its callback asks for the vehicle at once.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.tracking;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.GeneralModel;
import com.weldaTo.trackingSystem.appDataModels.VehicleDetailModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.CoreTrackingParentFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.UserVehicleService;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.weldaTo.trackingSystem.appUtils.DialogUtil;
import com.weldaTo.trackingSystem.appUtils.mapMarkerUtil.AnimateMarkerUtil;
import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * The first tab of a vehicle: the vehicle loaded by CoreTrackingParentFragment on the map and its
 * details. While shown it asks for the vehicle every refreshInterval seconds, keeps each reply as a
 * point and moves the marker to the new point. Its option cuts or restores oil and electricity.
 */
public class CoreTrackingFragment extends AppBaseFragment implements OnMapReadyCallback,
        View.OnClickListener, CoreTrackingParentFragment.OnLanguageChangeListener {

    private UserVehicleService mUserVehicleService;
    private GoogleMap mGoogleMap;
    /**
     * A Handler built with no arguments uses the looper of the thread that creates the fragment,
     * so the refresh request starts on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * There is one shared instance, so removeCallbacks in stopRefreshing cancels exactly this one
     * and there is never more than one pending run.
     */
    private Runnable refreshingRunnable = new Runnable() {
        @Override
        public void run() {
            // Background polls pass false, so no progress indicator is shown.
            getVehicleDetail(false);
        }
    };

    public static CoreTrackingFragment newInstance() {
        return new CoreTrackingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserVehicleService = new UserVehicleService(getActivity());
        CoreTrackingParentFragment.setOnLanguageChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_core_tracking, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        // getMapAsync calls onMapReady later, so mGoogleMap stays null until then;
        // vehicleDetailCallback checks for that.
        getChildFragmentManager().beginTransaction().replace(R.id.mapContainer, supportMapFragment).commit();
        supportMapFragment.getMapAsync(this);
        mAQuery.id(R.id.optionBtn).clicked(this);
        // setLabelsToView reads its views through the AQuery created above.
        setLabelsToView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling needs the tab to be both resumed and visible. Whichever of onResume or
        // setMenuVisibility(true) comes last starts it.
        if (isMenuVisible()) {
            startRefreshing();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefreshing();
    }

    /**
     * The pager shows this tab when its menu is visible: only then the title is its own and the
     * vehicle is asked for again.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            setActionBarTitle(VehicleDetailModel.getInstance().response.labels.trackingTitle);
            // setMenuVisibility can be called before the fragment is resumed; in that case
            // onResume starts the polling instead.
            if (isResumed()) {
                startRefreshing();
            }
        } else {
            stopRefreshing();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(getAppPref().getMapType());
        // Camera at zoom 15 on the latest point. moveMarker is then given that same point twice,
        // so the marker is only placed there.
        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getLatLng(getVehicle(0)), 15));
        moveMarker(getVehicle(0), getVehicle(0));
    }

    @Override
    public void onLanguageChange() {
        setLabelsToView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.optionBtn:
                showOptions();
                break;
        }
    }

    /**
     * true shows progress and is passed only after a user action in doActionCallback; polling
     * passes false.
     */
    private void getVehicleDetail(boolean progress) {
        mUserVehicleService.getVehicleDetail(AppDataUtil.getInstance().getTrackerId(),
                new CallBack(this, "vehicleDetailCallback"), progress);
    }

    /**
     * A new reply is kept as the latest point; the marker moves from the point before to it.
     */
    public void vehicleDetailCallback(Object caller, Object model) {
        VehicleDetailModel detailModel = (VehicleDetailModel) model;
        // "2" is the success code here, as in the other screens' callbacks.
        if (("" + detailModel.response.code).equalsIgnoreCase("2")) {
            VehicleDetailModel.getInstance().appendList(detailModel);
            setLabelsToView();
            // Until onMapReady has run there is no map to move on; onMapReady then places the
            // marker at the latest point itself.
            if (mGoogleMap != null) {
                moveMarker(getVehicle(1), getVehicle(0));
            }
        } else {
            showToast(detailModel.response.message);
        }
        // This runs after success and after failure alike, so a failed reply does not stop
        // polling; only a hidden or paused tab does.
        if (isMenuVisible() && isResumed()) {
            startRefreshing();
        }
    }

    /**
     * @param fromLast 0 for the latest point, 1 for the one before it (the latest when there is
     *                 only one)
     */
    private VehicleDetailModel.Vehicle getVehicle(int fromLast) {
        ArrayList<VehicleDetailModel.Vehicle> points = VehicleDetailModel.getInstance().response.vehicleDetail;
        // Math.max keeps the index in range: with 5 points fromLast 1 gives index 3, and with 1
        // point it gives max(0, -1) = 0. The list must not be empty.
        return points.get(Math.max(0, points.size() - 1 - fromLast));
    }

    private LatLng getLatLng(VehicleDetailModel.Vehicle vehicle) {
        // The coordinates are parsed with Double.valueOf from the fields Latitute and Langtitute,
        // named as they stand.
        return new LatLng(Double.valueOf(vehicle.Latitute), Double.valueOf(vehicle.Langtitute));
    }

    /**
     * The marker glides from one point to the other, green where the engine is on and red where it
     * is off. With the same point twice it just stands there.
     */
    private void moveMarker(VehicleDetailModel.Vehicle from, VehicleDetailModel.Vehicle to) {
        ArrayList<LatLng> route = new ArrayList<>();
        ArrayList<Boolean> engineStatusList = new ArrayList<>();
        // LatLng equality compares coordinates. When from and to are equal the route holds one
        // point, so the marker does not move.
        if (!getLatLng(from).equals(getLatLng(to))) {
            route.add(getLatLng(from));
            // engineStatusList runs parallel to route, one entry per point; "On" in any case
            // counts as engine on.
            engineStatusList.add(from.Engine.equalsIgnoreCase("On"));
        }
        route.add(getLatLng(to));
        engineStatusList.add(to.Engine.equalsIgnoreCase("On"));
        // AnimateMarkerUtil is a shared singleton, so any listener left on it by another screen is
        // cleared before this animation starts.
        AnimateMarkerUtil.getInstance().setOnMapMarkerAnimationListener(null);
        AnimateMarkerUtil.getInstance().setEngineStatusList(engineStatusList);
        AnimateMarkerUtil.getInstance().startAnimation(mGoogleMap, route,
                BitmapFactory.decodeResource(getResources(), R.drawable.marker_green));
    }

    private void setLabelsToView() {
        VehicleDetailModel.Labels labels = VehicleDetailModel.getInstance().response.labels;
        VehicleDetailModel.Vehicle vehicle = getVehicle(0);
        // Each line is the label in the current language, then the value from the latest point.
        mAQuery.id(R.id.trackerNameTv).text(labels.trackerName + ": " + vehicle.TrackerName);
        mAQuery.id(R.id.statusTv).text(labels.status + ": " + vehicle.status);
        mAQuery.id(R.id.speedTv).text(labels.speed + ": " + vehicle.Speed + " " + labels.speedUnit);
        mAQuery.id(R.id.mileageTv).text(labels.mileage + ": " + vehicle.Mileage + " " + labels.mileageUnit);
        mAQuery.id(R.id.engineTv).text(labels.ignition + ": " + vehicle.ign);
        mAQuery.id(R.id.timeTv).text(labels.trackertime + ": " + vehicle.Time);
        mAQuery.id(R.id.mapAddressTv).text(vehicle.address);
        mAQuery.id(R.id.optionBtn).text(labels.optionTitle);
    }

    private void startRefreshing() {
        // Removing the pending run first keeps it to one scheduled refresh however often this is
        // called.
        stopRefreshing();
        // refreshInterval is in seconds; 10 gives 10 * 1000L = 10000 ms. The long literal keeps
        // the product out of int arithmetic.
        mHandler.postDelayed(refreshingRunnable, getVehicle(0).refreshInterval * 1000L);
    }

    private void stopRefreshing() {
        mHandler.removeCallbacks(refreshingRunnable);
    }

    /**
     * Offers the cut and the restore; the chosen one is asked for confirmation before it is sent.
     */
    private void showOptions() {
        final VehicleDetailModel.Labels labels = VehicleDetailModel.getInstance().response.labels;
        final String[] options = {labels.cutOilElectricity, labels.restoreOilElectricity};
        new AlertDialog.Builder(getActivity())
                .setTitle(labels.optionTitle)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order of the options array decides the action: item 0, the cut,
                        // sends ENGINE_STATUS_OFF, and item 1, the restore, sends
                        // ENGINE_STATUS_ON.
                        final String action = which == 0 ? UserVehicleService.ENGINE_STATUS_OFF
                                : UserVehicleService.ENGINE_STATUS_ON;
                        DialogUtil.showConfirmationDialog(getActivity(), labels.optionTitle, options[which],
                                labels.yes, labels.no, new DialogUtil.OnConfirmationYesClick() {
                                    @Override
                                    public void onConfirmYesClicked(String id) {
                                        // Sent only when the user confirms; the id handed to the
                                        // confirmation callback is not used.
                                        mUserVehicleService.doAction(AppDataUtil.getInstance().getTrackerId(),
                                                action, new CallBack(CoreTrackingFragment.this, "doActionCallback"), true);
                                    }
                                });
                    }
                })
                .show();
    }

    /**
     * Shows the server's message; on success the vehicle is asked for at once, so its new engine
     * state shows.
     */
    public void doActionCallback(Object caller, Object model) {
        // The server's message is shown whether the action succeeded or not.
        GeneralModel.getInstance().setModel((GeneralModel) model);
        showToast(GeneralModel.getInstance().response.message);
        if (("" + GeneralModel.getInstance().response.code).equalsIgnoreCase("2")) {
            // The pending poll is dropped and the vehicle is asked for now with progress.
            // vehicleDetailCallback then restarts polling if the tab is still visible and resumed.
            stopRefreshing();
            getVehicleDetail(true);
        }
    }
}
