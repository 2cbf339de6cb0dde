/*
 * Shows a recorded route on a Google map in one of two modes, chosen by a boolean argument: a
 * continuous history list, or the signals of a single trip. Both are read from the shared
 * AppDataUtil holder in onCreate. The map is hosted in a child SupportMapFragment. Once it is
 * ready, the route line, labelled start and end markers and a camera fit are drawn, all from
 * coordinates rebuilt by getDirectionList. Play hands those coordinates and the engine states to
 * the shared AnimateMarkerUtil and registers this fragment as its listener, so route-change
 * callbacks index back into the same source list to refresh the bottom info panel. Pause and view
 * destruction stop that animator, and destruction also detaches this fragment from it.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.history;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiHistoryModel;
import com.weldaTo.trackingSystem.appDataModels.ContinuousHistoryModel;
import com.weldaTo.trackingSystem.appDataModels.TripHistoryModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appInterfaces.OnMapMarkerAnimationListener;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.weldaTo.trackingSystem.appUtils.mapMarkerUtil.AnimateMarkerUtil;
import com.weldaTo.trackingSystem.appUtils.screenDisplayUtil.ScreenLightUtil;
import com.androidquery.AQuery;
import com.google.android.gms.maps.CameraUpdate;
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
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.List;

public class HistoryMapFragment extends AppBaseFragment implements
        OnMapReadyCallback, View.OnClickListener,
        OnMapMarkerAnimationListener {


    /**
     * Argument key for the mode flag; true selects continuous history, false selects a single
     * trip.
     */
    private static final String CONTINUE_ARGS_KEY = "continue_args_key";
    private static final String DATA_LIST_KEY = "data_list_key";

    private ImageButton mapViewBtn;
    private ImageButton mapPlayBtn;
    private ImageButton mapPauseBtn;

    private GoogleMap mGoogleMap;

    /**
     * Only one of continueDataList and tripData is filled, depending on isContinue; every method
     * branches on that flag to pick the matching one.
     */
    private ArrayList<ContinuousHistoryModel.History> continueDataList;
    private TripHistoryModel.TripData tripData;
    /**
     * Labels come from whichever model matches the mode and supply all text prefixes and units
     * shown in the info panel.
     */
    private UiHistoryModel mLabels;
    private boolean isContinue;


    /**
     * The data itself is not passed here; it must already be stored in AppDataUtil when onCreate
     * runs, as TripDataListFragment does with setTripData before creating the trip-mode instance.
     */
    public static HistoryMapFragment newInstance(boolean isContinue) {
        HistoryMapFragment instance = new HistoryMapFragment();
        Bundle args = new Bundle();
        args.putBoolean(CONTINUE_ARGS_KEY, isContinue);
        instance.setArguments(args);
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments set by newInstance; a fragment built any other way has no arguments
        // here.
        isContinue = getArguments().getBoolean(CONTINUE_ARGS_KEY);
        if (isContinue) {
            // Reads the shared singletons at creation time, so the map shows whatever list or trip
            // is stored there at that moment.
            continueDataList = AppDataUtil.getInstance().getContinuousHistoryList();
            mLabels = ContinuousHistoryModel.getInstance().response.labels;
        } else {
            tripData = AppDataUtil.getInstance().getTripData();
            mLabels = TripHistoryModel.getInstance().response.labels;
        }

        //Set Page Title
        setActionBarTitle(mLabels.pageTitle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_map, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView reads its buttons through mAQuery, so it must be bound to this view before
        // initView runs.
        mAQuery = new AQuery(getActivity(), view);
        // The map arrives asynchronously in onMapReady, so the buttons wired by initView can be
        // clicked while mGoogleMap is still null; onClick guards against that.
        initGoogleMap();
        initView();

    }


    @Override
    public void onResume() {
        super.onResume();
        // The screen is kept on only while this fragment is resumed, and the flag is cleared again
        // in onPause.
        ScreenLightUtil.getInstance().keepScreenAlive(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenLightUtil.getInstance().clearKeepScreenAlive(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends a playback and lets go of this screen, so the shared animator does not keep it.
        AnimateMarkerUtil.getInstance().setOnMapMarkerAnimationListener(null);
        AnimateMarkerUtil.getInstance().stopAnimation();
    }

    private void initGoogleMap() {
        FragmentManager fm = getChildFragmentManager();
        SupportMapFragment supportMapFragment = SupportMapFragment.newInstance();
        // getMapAsync delivers the map later to onMapReady on this fragment.
        fm.beginTransaction().replace(R.id.mapContainer, supportMapFragment).commit();
        supportMapFragment.getMapAsync(this);
    }

    private void initView() {
        //Map Btns
        mapViewBtn = (ImageButton) mAQuery.id(R.id.mapViewBtn).getView();
        mapPlayBtn = (ImageButton) mAQuery.id(R.id.mapPlayBtn).getView();
        mapPauseBtn = (ImageButton) mAQuery.id(R.id.mapPauseBtn).getView();


        //Attach Click Listeners
        mapViewBtn.setOnClickListener(this);
        mapPlayBtn.setOnClickListener(this);
        mapPauseBtn.setOnClickListener(this);



        // Fills the info panel with the first record before any playback; an empty source list
        // fails here with an index error.
        if (isContinue)
            updateBottomInfo(continueDataList.get(0));
        else
            updateBottomInfo(tripData.mTrip.mTripSignals.get(0));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        //Set Map Type From Preferences
        mGoogleMap.setMapType(getAppPref().getMapType());

        //Draw Routes .....
        drawLineOnRout();
        // Drawn after the polyline so the start and end labels sit above it.
        addMarkerOnRoute();

        //Build Camera To Location
        boundCameraToMarkers();
    }


    @Override
    public void onClick(View v) {
        // The buttons wait for the map.
        if (mGoogleMap == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.mapViewBtn:
                changeMapView();
                break;

            case R.id.mapPlayBtn:
                // Playback and pause both require the map, which the null check above ensures.
                startMarkerAnimation();
                break;

            case R.id.mapPauseBtn:
                stopMarkerAnimation();
                break;
        }
    }


    //Start Marker Animation
    private void startMarkerAnimation() {
        // Points are in source order, so an index reported by the animator maps straight back to a
        // record.
        List<LatLng> latLngList = getDirectionList();
        Bitmap pinBmp = BitmapFactory.decodeResource(getResources(), R.drawable.marker_green);

            // Set before starting; this list has the same length and order as latLngList because
            // both walk the same source list.
            AnimateMarkerUtil.getInstance().setEngineStatusList(getEngineStatusList());
            AnimateMarkerUtil.getInstance().startAnimation(mGoogleMap, latLngList, pinBmp );
            // Registers for onRoutChange and onAnimationFinished; onDestroyView sets this back to
            // null.
            AnimateMarkerUtil.getInstance().setOnMapMarkerAnimationListener(HistoryMapFragment.this);
            // Shows the info panel for the duration of playback; stopMarkerAnimation hides it
            // again.
            mAQuery.id(R.id.bottomInfoContainer).visible();

    }

    @Override
    public void onAnimationStop(int currentIndex, int nextIndex, List<LatLng> directionList) {

    }

    @Override
    public void onRoutChange(int currentIndex, int nextIndex, List<LatLng> directionList) {
        // The current index points into the list built by getDirectionList, so it counts records
        // in the same order as the source data, and picks the record itself.
        Object mSelectedObject;

        if (isContinue) {
            mSelectedObject = continueDataList.get(currentIndex);
        } else {
            mSelectedObject = tripData.mTrip.mTripSignals.get(currentIndex);
        }
        // updateBottomInfo casts by the same isContinue flag, so the record picked here always
        // matches the type it expects.
        updateBottomInfo(mSelectedObject);

    }

    @Override
    public void onAnimationFinished() {
        // When playback ends, zooms back out to the whole route.
        boundCameraToMarkers();
    }

    /**
     * Stops the shared animator, refits the whole route, and hides the panel that
     * startMarkerAnimation showed.
     */
    private void stopMarkerAnimation() {
        AnimateMarkerUtil.getInstance().stopAnimation();
        boundCameraToMarkers();
        mAQuery.id(R.id.bottomInfoContainer).gone();
    }


    /**
     * Rebuilt on every call from the string coordinate fields, e.g. "12.5" and "77.6" give
     * LatLng(12.5, 77.6). A value that does not parse throws NumberFormatException.
     */
    private List<LatLng> getDirectionList() {
        List<LatLng> tempLatLng = new ArrayList<>();

        if (isContinue) {
            for (ContinuousHistoryModel.History history : continueDataList) {
                Double latitude = Double.valueOf(history.Latitute);
                Double longitude = Double.valueOf(history.Langtitute);
                LatLng latLng = new LatLng(latitude, longitude);
                tempLatLng.add(latLng);
            }
        } else {
            for (TripHistoryModel.TripSignal tripSignal : tripData.mTrip.mTripSignals) {
                Double latitude = Double.valueOf(tripSignal.Latitute);
                Double longitude = Double.valueOf(tripSignal.Langtitute);
                LatLng latLng = new LatLng(latitude, longitude);
                tempLatLng.add(latLng);
            }
        }
        return tempLatLng;
    }

    /**
     * Any case of "On" counts as running, so "ON" gives true and "Off" or any other text gives
     * false; a null Engine field throws.
     */
    private ArrayList<Boolean> getEngineStatusList() {
        ArrayList<Boolean> engineStatusList = new ArrayList<>();

        if (isContinue) {
            for (ContinuousHistoryModel.History history : continueDataList) {
                boolean status = history.Engine.equalsIgnoreCase("On");
                engineStatusList.add(status);
            }
        } else {
            for (TripHistoryModel.TripSignal tripSignal : tripData.mTrip.mTripSignals) {
                boolean status = tripSignal.Engine.equalsIgnoreCase("On");
                engineStatusList.add(status);
            }
        }
        return engineStatusList;
    }


    /**
     * A null record is ignored; a non-null one must match the mode's type or the cast throws.
     */
    private void updateBottomInfo(Object data) {
        if (data != null) {

            if (isContinue) {
                ContinuousHistoryModel.History history = (ContinuousHistoryModel.History) data;
                //Update UI
                mAQuery.id(R.id.timeTv).text(mLabels.trackertime + ": " + history.Time);
                // Each line is label, colon, value and unit, e.g. "Speed", 40 and "km/h" give
                // "Speed: 40 km/h".
                mAQuery.id(R.id.speedTv).text(mLabels.speed + ": " + history.Speed + " " + mLabels.speedUnit);
                mAQuery.id(R.id.mileageTv).text(mLabels.mileage + ": " + history.Mileage + " " + mLabels.mileageUnit);
                mAQuery.id(R.id.engineTv).text(mLabels.ignition + ": " + history.Engine);
            } else {

                TripHistoryModel.TripSignal tripSignal = (TripHistoryModel.TripSignal) data;
                //Update UI
                mAQuery.id(R.id.timeTv).text(mLabels.trackertime + ": " + tripSignal.Time);
                mAQuery.id(R.id.speedTv).text(mLabels.speed + ": " + tripSignal.Speed + " " + mLabels.speedUnit);
                mAQuery.id(R.id.mileageTv).text(mLabels.mileage + ": " + tripSignal.Mileage + " " + mLabels.mileageUnit);
                mAQuery.id(R.id.engineTv).text(mLabels.ignition + ": " + tripSignal.Engine);
            }
        }
    }


    private void drawLineOnRout() {
        List<LatLng> latLngList = getDirectionList();

        PolylineOptions rectOptions = new PolylineOptions();
        rectOptions.color(ContextCompat.getColor(getActivity(), R.color.map_route_color));
        rectOptions.width(5); //in pixel

        for (LatLng latLng : latLngList) {
            rectOptions.add(latLng);
        }

        // The line joins the points in list order, tracing the route as recorded.
        mGoogleMap.addPolyline(rectOptions);
    }


    private void addMarkerOnRoute() {
        IconGenerator iconGenerator = new IconGenerator(getActivity());

        List<LatLng> latLngList = getDirectionList();

        // For a single-point route, the start and end markers share one position; an empty list
        // throws here.
        LatLng startPoint = latLngList.get(0);
        LatLng endPoint = latLngList.get(latLngList.size() - 1);

        // These marker texts are fixed English strings, not taken from mLabels.
        addCustomMarkerIcon(iconGenerator, "Start Point", startPoint);
        addCustomMarkerIcon(iconGenerator, "End Point", endPoint);

    }


    private void addCustomMarkerIcon(IconGenerator iconFactory, CharSequence text,
                                     LatLng position) {

        // The IconGenerator anchor places the bubble's pointer on the coordinate, not the icon's
        // centre.
        MarkerOptions markerOptions = new MarkerOptions().
                icon(BitmapDescriptorFactory.fromBitmap(iconFactory.makeIcon(text)))
                .position(position).
                        anchor(iconFactory.getAnchorU(), iconFactory.getAnchorV());

        mGoogleMap.addMarker(markerOptions);
    }

    private Marker  addMarker(LatLng latLng, String title, boolean engineStatusOn) {
        MarkerOptions markerOptions = new MarkerOptions();
        int pinRes;
        if(engineStatusOn)
            pinRes =  R.drawable.marker_green;
        else
            pinRes =  R.drawable.marker_red;

        markerOptions.icon(BitmapDescriptorFactory.fromResource(pinRes));
        markerOptions.position(latLng);
        markerOptions.title(title);
        return mGoogleMap.addMarker(markerOptions);
    }

    //Do Map Camera Update and Make sure all point appears in the Map
    private void boundCameraToMarkers() {
        List<LatLng> latLngList = getDirectionList();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : latLngList) {
            builder.include(latLng);
        }

        // The bounds must contain at least one point or build() throws. The 150 is padding in
        // pixels kept clear around the route. The screen's size is given, as the map may not be
        // laid out yet when it is ready.
        DisplayMetrics screen = getResources().getDisplayMetrics();
        // builder.build() throws IllegalStateException when no point was included, so an empty
        // route fails here.
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), screen.widthPixels, screen.heightPixels, 150);

        mGoogleMap.animateCamera(cu);
    }

    /**
     * Toggles only between normal and satellite. Any other stored type switches to normal. The
     * address text turns white on satellite imagery and black on the normal map.
     */
    private void changeMapView() {
        int mapType;

        if (getAppPref().getMapType() == GoogleMap.MAP_TYPE_NORMAL) {

            mapType = GoogleMap.MAP_TYPE_SATELLITE;
            //Update UI
            mAQuery.id(R.id.mapAddressTv).textColor(ContextCompat.getColor(getActivity(), R.color.white));

        } else {
            mapType = GoogleMap.MAP_TYPE_NORMAL;
            //Update UI
            mAQuery.id(R.id.mapAddressTv).textColor(ContextCompat.getColor(getActivity(), R.color.black));
        }

        // Saved before it is applied, so onMapReady restores this choice next time.
        getAppPref().setMapType(mapType);
        mGoogleMap.setMapType(mapType);
    }


}
