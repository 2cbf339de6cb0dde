/*
 * Fetches the vehicle list once the view exists, stores the reply in the shared UserVehiclesModel
 * singleton, and builds the pager only when the reply's code is "2". The reply reaches
 * vehicleListCallback by name through CallBack's reflection. That method must therefore stay
 * public, with the (Object, Object) signature and the same name as the string passed in
 * onViewCreated. The tab views and the page fragments both come from PagerTabUtil. The singleton
 * is filled before the adapter is attached, so any page that reads it finds the loaded vehicles.
 */
package com.weldaTo.trackingSystem.appFragments.monitorVehicle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.UserVehicleService;
import com.weldaTo.trackingSystem.appUtils.CustomViews.NonSwipeAbleViewPager;
import com.weldaTo.trackingSystem.appUtils.viewPagerUtil.PagerTabUtil;
import com.androidquery.AQuery;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

/**
 * Loads the user's vehicles, then builds the vehicle-state tabs (start, idle, moving, stopped,
 * all), each showing its vehicles on a map.
 */
public class MonitorVehicleParentFragment extends AppBaseFragment {

    /**
     * Made in onCreate, so it exists before onViewCreated starts the vehicle request.
     */
    private UserVehicleService mUserVehicleService;
    private NonSwipeAbleViewPager viewPager;
    private SmartTabLayout viewPagerTab;

    public static MonitorVehicleParentFragment newInstance() {
        return new MonitorVehicleParentFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is bound to the hosting activity and lives as long as this fragment
        // instance.
        mUserVehicleService = new UserVehicleService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_monitor_vehicle_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mAQuery is rooted at this fragment's view, so the id lookups below find this layout's
        // pager and tab strip.
        mAQuery = new AQuery(getActivity(), view);
        viewPager = (NonSwipeAbleViewPager) mAQuery.id(R.id.monitorVehiclePager).getView();
        viewPagerTab = (SmartTabLayout) mAQuery.id(R.id.viewPagerTab).getView();
        // The reply arrives in vehicleListCallback. If that method is renamed without changing
        // this string, CallBack's getMethod lookup fails and the call ends in a RuntimeException.
        mUserVehicleService.getVehicleList(new CallBack(this, "vehicleListCallback"), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the top-right button stays hidden even after another screen has
        // shown it.
        setTopRightButtonVisibility(false);
    }

    /**
     * The model is cast to UserVehiclesModel and becomes the shared instance, replacing any
     * earlier reply. The state tabs read it from there rather than from this argument.
     */
    public void vehicleListCallback(Object caller, Object model) {
        UserVehiclesModel.getInstance().setModel((UserVehiclesModel) model);
        // Prefixing "" turns the code into text whatever its type: a numeric 2 and the string "2"
        // both match, while a null code becomes "null" and goes to the else branch.
        if (("" + UserVehiclesModel.getInstance().response.code).equalsIgnoreCase("2")) {
            setActionBarTitle(UserVehiclesModel.getInstance().response.labels.pageTitleMonitorVehicles);
            // The tab views are set before the pager is bound, as in the core tracking tabs.
            PagerTabUtil.getInstance().setUpMonitorVehicleTab(getActivity(), viewPagerTab);
            viewPager.setAdapter(new ViewPagerFragmentAdapter(getChildFragmentManager(),
                    PagerTabUtil.getInstance().getMonitorVehiclePagerItemList()));
            viewPagerTab.setViewPager(viewPager);
        } else {
            // No adapter is set on this path, so the pager stays empty and only the server's
            // message is shown.
            showToast(UserVehiclesModel.getInstance().response.message);
        }
    }

    /**
     * Serves prebuilt fragments from the list. FragmentPagerAdapter calls getItem only for a
     * position it has not yet added to the child fragment manager.
     */
    private class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<PagerTabUtil.MonitorVehiclesPagerItems> pagesList;

        ViewPagerFragmentAdapter(FragmentManager fm, ArrayList<PagerTabUtil.MonitorVehiclesPagerItems> list) {
            super(fm);
            pagesList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance, not a new fragment, so each position is always backed
            // by the same object from the list.
            return pagesList.get(position).mFragment;
        }

        @Override
        public int getCount() {
            return pagesList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagesList.get(position).tabTitle;
        }
    }
}
