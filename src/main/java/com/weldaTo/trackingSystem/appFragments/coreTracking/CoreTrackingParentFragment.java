/*
 * Loads the detail of the vehicle whose tracker id is stored in AppDataUtil and, on success, shows
 * tabbed pages from PagerTabUtil in a ViewPager. vehicleDetailCallback stores the reply in the
 * VehicleDetailModel singleton and builds the pager. It then tells the pages registered in a
 * static listener list about a pending language change. That list is emptied in onCreate and
 * onDestroy, so only pages registered during this fragment's life are told.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appDataModels.VehicleDetailModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appServices.UserVehicleService;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.weldaTo.trackingSystem.appUtils.CustomViews.NonSwipeAbleViewPager;
import com.weldaTo.trackingSystem.appUtils.viewPagerUtil.PagerTabUtil;
import com.androidquery.AQuery;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class CoreTrackingParentFragment extends AppBaseFragment {

    private UserVehicleService mUserVehicleService;
    private NonSwipeAbleViewPager viewPager;
    private SmartTabLayout viewPagerTab;
    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    /**
     * Static, so pages can register without a reference to this fragment; every instance shares
     * it.
     */
    private static ArrayList<OnLanguageChangeListener> listeners = new ArrayList<>();

    public static void setOnLanguageChangeListener(OnLanguageChangeListener listener) {
        // contains uses equals, so registering the same listener twice keeps only one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public interface OnLanguageChangeListener {
        void onLanguageChange();
    }



    /**
     * This method is used to create the instance of this fragment
     * @return an instance of this {@link Fragment}
     */
    public static CoreTrackingParentFragment newInstance() {
        return new CoreTrackingParentFragment();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserVehicleService = new UserVehicleService(getActivity());
        // Drops listeners left over from an earlier instance before this instance's pages
        // register.
        listeners.clear();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_core_tracking_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAQuery = new AQuery(getActivity(), view);
        initViews();
        // The tracker id must be stored before this fragment opens; VehicleListFragment stores it
        // on a row tap.
        getVehicleDetail();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hides the top right button and the bottom address bar while these pages are shown.
        setTopRightButtonVisibility(false);
        setBottomAddressBarVisibility(false);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pages go with this fragment, so the static list lets go of them.
        listeners.clear();
    }

    private void getVehicleDetail() {
        mUserVehicleService.getVehicleDetail(AppDataUtil.getInstance().getTrackerId(),
                new CallBack(this, "vehicleDetailCallback"), true);
    }

    public void vehicleDetailCallback(Object caller, Object model) {
        VehicleDetailModel.getInstance().setModel((VehicleDetailModel) model);
        // Only code "2" builds the pager; any other code shows the server message and leaves the
        // pager without an adapter.
        if (("" + VehicleDetailModel.getInstance().response.code).equalsIgnoreCase("2")) {
            setupViewPagerWithCustomTab();
        } else {
            showToast(VehicleDetailModel.getInstance().response.message);
        }
        // Runs after the reply whatever its code was. Listeners are told once and the flag is then
        // reset, but the flag is cleared only when at least one listener exists, so it stays set
        // until a page has registered.
        if (WeldaToApplication.mPref.isLanguageChange() && !listeners.isEmpty()) {
            for (OnLanguageChangeListener listener : listeners) {
                listener.onLanguageChange();
            }
            WeldaToApplication.mPref.setLanguageChange(false);
        }
    }

    private void initViews() {
        viewPager = (NonSwipeAbleViewPager) mAQuery.id(R.id.coreTrackVPager).getView();
        viewPagerTab = (SmartTabLayout) mAQuery.id(R.id.viewPagerTab).getView();
    }



    private void setupViewPagerWithCustomTab() {
        // The tabs are styled first, then the pager gets its adapter, and then the tab strip is
        // bound to the pager, which reads its titles from that adapter.
        PagerTabUtil.getInstance().setupCoreTrackingTabLayout(getActivity(), viewPagerTab);

        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(),
                PagerTabUtil.getInstance().getCoreTrackingPagerItemList());
        viewPager.setAdapter(mViewPagerFragmentAdapter);
        viewPagerTab.setViewPager(viewPager);
        // Keeps up to four pages on each side of the current one alive, so a set of five pages is
        // never torn down while switching tabs.
        viewPager.setOffscreenPageLimit(4);

    }

    /**
     * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for that
     * position, so the fragments prebuilt in the list are used when each page is first shown.
     */
    private class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
        private ArrayList<PagerTabUtil.CoreTrackingPagerItems> pagesList;

        public ViewPagerFragmentAdapter(FragmentManager fm,ArrayList<PagerTabUtil.CoreTrackingPagerItems> list) {
            super(fm);
            pagesList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return pagesList.get(position).pageFragment;
        }

        @Override
        public int getCount() {
            return pagesList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pagesList.get(position).pageTitle;
        }
    }
}
