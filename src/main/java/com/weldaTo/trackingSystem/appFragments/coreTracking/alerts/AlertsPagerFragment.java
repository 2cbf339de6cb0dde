/*
 * Shows the alerts screen as a pager of tabs. It first asks for one page of alerts and builds the
 * tabs and their fragments only after a successful reply. The dashboard flag given to newInstance
 * travels in the fragment arguments and is copied into the shared preference object, where
 * AllAlertsFragment reads it later. The shared AllAlertsModel singleton holds both the alert data
 * and the labels that supply the action bar title. Whichever tab is current, or is newly selected,
 * is made the back-press handler through its own setBackListener.
 */
package com.weldaTo.trackingSystem.appFragments.coreTracking.alerts;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appDataModels.AllAlertsModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBaseFragment;
import com.weldaTo.trackingSystem.appServices.AlertService;
import com.weldaTo.trackingSystem.appServices.CallBack;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.weldaTo.trackingSystem.appUtils.CustomViews.NonSwipeAbleViewPager;
import com.weldaTo.trackingSystem.appUtils.Logger;
import com.weldaTo.trackingSystem.appUtils.viewPagerUtil.PagerTabUtil;
import com.androidquery.AQuery;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class AlertsPagerFragment extends AppBaseFragment {
    /**
     * Key for the dashboard flag in the arguments Bundle; newInstance writes it and onCreate reads
     * it back.
     */
    private static String FORM_DASHBOARD_KEY = "from_dashboard";
    private boolean isFromDashBoard = false;
    private NonSwipeAbleViewPager viewPager;
    private ArrayList<PagerTabUtil.AlertPagerItem> pagesList;
    private SmartTabLayout viewPagerTab;
    private ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    private AlertService mAlertService;

    /**
     * Puts the flag in the arguments rather than a field, so it is still there when the framework
     * recreates the fragment.
     */
    public static AlertsPagerFragment newInstance(boolean fromDashBoard) {
        AlertsPagerFragment instance = new AlertsPagerFragment();
        Bundle args = new Bundle();
        args.putBoolean(FORM_DASHBOARD_KEY, fromDashBoard);
        instance.setArguments(args);
        return instance;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlertService = new AlertService(getActivity());
        // getArguments() must not be null here, which newInstance ensures; a missing key gives
        // false.
        isFromDashBoard = getArguments().getBoolean(FORM_DASHBOARD_KEY, false);
        // Copied to the shared preference object so that AllAlertsFragment, which reads
        // getAlertFromDashboard, uses the same mode for its search box and tracker filter.
        WeldaToApplication.mPref.setAlertFromDashboard(isFromDashBoard);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alert_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mAQuery belongs to the base class and must be bound to the inflated view before
        // initViews looks up views by id through it.
        mAQuery = new AQuery(getActivity(), view);
        initViews();
        // The pager has no adapter until this request is answered in allAlertsCallback.
        getAllAlerts();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks for records from offset "0" with a page size of "20" and "0" as the keyword. In
     * dashboard mode the tracker id sent is the literal text "NULL", not the current tracker's id.
     * CallBack names allAlertsCallback as the method that receives the reply.
     */
    public void getAllAlerts() {
        String trackerId = "NULL";
        if (!isFromDashBoard) {
            trackerId = AppDataUtil.getInstance().getTrackerId();
        }
        mAlertService.getAlerts("0", AlertService.ALL_ALERTS, "0", "20", trackerId,
                AllAlertsModel.getInstance(), new CallBack(this, "allAlertsCallback"), true);
    }

    /**
     * Tabs are built only when the response code, compared as text, equals "2"; on any other code
     * the pager stays empty. In dashboard mode the title is set whatever the code is.
     */
    public void allAlertsCallback(Object caller, Object model) {
        AllAlertsModel.getInstance().setModel((AllAlertsModel) model);
        if ((AllAlertsModel.getInstance().response.code + "").equalsIgnoreCase("2")) {
            setUpViewPager();
        }
        if(isFromDashBoard) {
            setActionBarTitle(getPageTitle());
        }
    }




    private void initViews() {
        viewPager = (NonSwipeAbleViewPager) mAQuery.id(R.id.alertPager).getView();
        viewPagerTab = (SmartTabLayout) mAQuery.id(R.id.viewPagerTab).getView();
    }

    /**
     * Order matters: the adapter must be on the pager before viewPagerTab.setViewPager, because
     * the tab strip takes its tabs and titles from that adapter.
     */
    private void setUpViewPager() {
        PagerTabUtil.getInstance().setUpAlertsTabLayout(getActivity(), viewPagerTab);
        pagesList = PagerTabUtil.getInstance().getAlertPagerItemList();
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getChildFragmentManager(), pagesList);
        viewPager.setAdapter(mViewPagerFragmentAdapter);
        viewPagerTab.setViewPager(viewPager);
        // Each selected page becomes the back-press handler, so back presses go to the tab on
        // screen.
        viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Logger.log("page Selected position ::: "+ position);
                    Fragment caller = pagesList.get(position).mFragment;
                    setBackListener(caller);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        Logger.log("viewPager.getCurrentItem() ::: " + viewPager.getCurrentItem());
            // The listener is not called for the page already showing, so the current page is
            // registered here directly.
            Fragment caller = pagesList.get(viewPager.getCurrentItem()).mFragment;
            setBackListener(caller);
    }

    /**
     * Only the three alert list types are handled; for any other fragment the previous back
     * listener stays in place.
     */
    private void setBackListener(Fragment caller) {
        if(caller instanceof AllAlertsFragment) {
            ((AllAlertsFragment) caller).setBackListener();
        } else
        if(caller instanceof UnReadAlertsFragment) {
            ((UnReadAlertsFragment) caller).setBackListener();
        } else
        if(caller instanceof ReadAlertsFragment) {
            ((ReadAlertsFragment) caller).setBackListener();
        }
    }



    /**
     * When this fragment's menu is made visible, the title is refreshed from the latest labels.
     * Before any reply has arrived it is empty.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if(visible) {
            setActionBarTitle(getPageTitle());
        }
    }

    /**
     * Returns "" if the response, its labels or pageTitle is missing or empty, so callers never
     * receive null.
     */
    private String getPageTitle() {
        String pagTitle = "";
        if (AllAlertsModel.getInstance().response != null &&
                AllAlertsModel.getInstance().response.labels != null &&
                AllAlertsModel.getInstance().response.labels.pageTitle != null &&
                !AllAlertsModel.getInstance().response.labels.pageTitle.isEmpty()) {
            pagTitle = AllAlertsModel.getInstance().response.labels.pageTitle;
        }
        return pagTitle;
    }


    /*** FragmentAdapter For ViewPager to Set Fragment in fragmentContainer **/
    private class ViewPagerFragmentAdapter extends FragmentPagerAdapter {
        /**
         * The same list object as the outer pagesList, so positions in the adapter and in the page
         * listener refer to the same items.
         */
        private ArrayList<PagerTabUtil.AlertPagerItem> pagesList;

        public ViewPagerFragmentAdapter(FragmentManager fm, ArrayList<PagerTabUtil.AlertPagerItem> list) {
            super(fm);
            pagesList = list;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its child FragmentManager has no fragment
            // for the position yet; the list's own instance is returned.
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
