/*
 * Lazily created singleton that supplies the pages and custom tab views for three tabbed screens:
 * core tracking, alerts and vehicle monitoring. For each screen, one method builds a list of title
 * and fragment pairs. A matching setup method installs a SmartTabLayout.TabProvider that inflates
 * each tab and fills its text and icon by position from label data in the matching model
 * singleton. The position constants in each switch must stay in the same order as the items the
 * list builder adds, or tabs show the wrong label and icon for their page. Each list field is
 * cleared, refilled on every call and returned directly.
 */
package com.weldaTo.trackingSystem.appUtils.viewPagerUtil;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldaTo.trackingSystem.R;
import com.weldaTo.trackingSystem.appDataModels.AllAlertsModel;
import com.weldaTo.trackingSystem.appDataModels.AppUiDataModels.UiAlertsLabelModel;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appDataModels.VehicleDetailModel;
import com.weldaTo.trackingSystem.appFragments.coreTracking.alerts.AlertsPagerFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.alerts.AllAlertsFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.alerts.ReadAlertsFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.alerts.UnReadAlertsFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.history.CoreTrackingHistoryFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.reports.ReportFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.tracking.CoreTrackingFragment;
import com.weldaTo.trackingSystem.appFragments.monitorVehicle.MonitorVehicleFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

public class PagerTabUtil {
    /**
     * Tab positions in the core tracking pager; they match the add order in
     * getCoreTrackingPagerItemList.
     */
    private static final int TRACKING = 0;
    private static final int HISTORY = 1;
    private static final int ALERTS = 2;
    private static final int REPORTS = 3;
    private static PagerTabUtil instance = null;
    /**
     * Reused across calls: getCoreTrackingPagerItemList returns this same object, so a later call
     * empties and refills it under any earlier holder.
     */
    private ArrayList<CoreTrackingPagerItems> coreTrackingPagerItemList = new ArrayList<>();

    /**
     * Alert tab positions, matching the add order in getAlertPagerItemList.
     */
    private static final int ALL_ALERTS = 0;
    private static final int UNREAD_ALERTS = 1;
    private static final int READ_ALERTS = 2;
    /**
     * Reused the same way, cleared and refilled by getAlertPagerItemList.
     */
    private ArrayList<AlertPagerItem> alertPagerItemList = new ArrayList<>();

    /**
     * Monitor tab positions, matching the add order in getMonitorVehiclePagerItemList.
     */
    private static final int START_VEHICLES = 0;
    private static final int IDLE_VEHICLES = 1;
    private static final int MOVING_VEHICLES = 2;
    private static final int STOPPED_VEHICLES = 3;
    private static final int ALL_VEHICLES = 4;
    /**
     * Reused the same way, cleared and refilled by getMonitorVehiclePagerItemList.
     */
    private ArrayList<MonitorVehiclesPagerItems> monitorVehiclePagerItemList = new ArrayList<>();



    private PagerTabUtil() {
    }

    public static PagerTabUtil getInstance() {
        if (instance == null) {
            instance = new PagerTabUtil();
        }
        return instance;
    }

    public ArrayList<CoreTrackingPagerItems> getCoreTrackingPagerItemList() {
        // Each call creates new fragment instances rather than reusing the ones from the previous
        // list.
        coreTrackingPagerItemList.clear();
        // These page titles are fixed English strings, while the tabs drawn by
        // setupCoreTrackingTabLayout show labels from VehicleDetailModel instead.
        coreTrackingPagerItemList.add(getItem("Tracking", CoreTrackingFragment.newInstance()));
        coreTrackingPagerItemList.add(getItem("History", CoreTrackingHistoryFragment.newInstance()));
        coreTrackingPagerItemList.add(getItem("Alerts", AlertsPagerFragment.newInstance(false)));
        coreTrackingPagerItemList.add(getItem("Reports", ReportFragment.newInstance()));
        return coreTrackingPagerItemList;
    }

    private CoreTrackingPagerItems getItem(String pagetitle, Fragment fragment) {
        CoreTrackingPagerItems item = new CoreTrackingPagerItems();
        item.pageTitle = pagetitle;
        item.pageFragment = fragment;
        return item;
    }

    public void setupCoreTrackingTabLayout(FragmentActivity context, SmartTabLayout mTabLayout) {
        // A null tab layout makes this a no-op.
        if (mTabLayout != null) {
            final LayoutInflater mInflater = LayoutInflater.from(context);
            mTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                // Called by SmartTabLayout for each tab position; if VehicleDetailModel has no
                // labels, or the position matches no case, the tab keeps the text and icon from
                // the inflated layout.
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    // Inflated with the container as parent but not attached, so SmartTabLayout
                    // can add the returned view itself.
                    View tabView = mInflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
                    TextView titleView = tabView.findViewById(R.id.custom_tab_text);
                    TintableImageView imageView = tabView.findViewById(R.id.custom_tab_icon);
                    // Only labels is null-checked; response itself must already be loaded.
                    VehicleDetailModel.Labels mLabels = VehicleDetailModel.getInstance().response.labels;
                    if (mLabels != null) {
                        switch (position) {
                            case TRACKING:
                                titleView.setText(mLabels.trackingTab);
                                // Sets the icon as the image source, whereas
                                // setUpMonitorVehicleTab sets its icons as the view background.
                                imageView.setImageResource(R.drawable.tracking_icon);
                                break;
                            case HISTORY:
                                titleView.setText(mLabels.historyTab);
                                imageView.setImageResource(R.drawable.history_tab_icon);
                                break;
                            case ALERTS:
                                titleView.setText(mLabels.alertsTab);
                                imageView.setImageResource(R.drawable.alerts_tab_icon);
                                break;
                            case REPORTS:
                                titleView.setText(mLabels.reportTab);
                                imageView.setImageResource(R.drawable.report_tab_icon);
                                break;
                        }
                    }
                    return tabView;
                }
            });
        }
    }

    /**
     * Title and fragment for one core tracking page, built through getItem.
     */
    public class CoreTrackingPagerItems {
        public String pageTitle;
        public Fragment pageFragment;
    }


    private AlertPagerItem getAlertPagerItem(String tabtitle, Fragment fragment) {
        AlertPagerItem item = new AlertPagerItem();
        item.tabTitle = tabtitle;
        item.mFragment = fragment;
        return item;
    }

    public ArrayList<AlertPagerItem> getAlertPagerItemList() {
        // Unlike the tab provider below, this code does not null-check labels, so AllAlertsModel
        // must already hold a response with labels before the pager is built.
        UiAlertsLabelModel uiAlertLabel = AllAlertsModel.getInstance().response.labels;
        alertPagerItemList.clear();
        alertPagerItemList.add(getAlertPagerItem(uiAlertLabel.allAlerts, AllAlertsFragment.newInstance()));
        alertPagerItemList.add(getAlertPagerItem(uiAlertLabel.unreadAlerts, UnReadAlertsFragment.newInstance()));
        alertPagerItemList.add(getAlertPagerItem(uiAlertLabel.readAlerts, ReadAlertsFragment.newInstance()));
        return alertPagerItemList;
    }

    public void setUpAlertsTabLayout(FragmentActivity context, SmartTabLayout mTabLayout) {
        if (mTabLayout != null) {
            final LayoutInflater mInflater = LayoutInflater.from(context);
            mTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    View tabView = mInflater.inflate(R.layout.alert_pager_tab_layout, container, false);
                    TextView tabIconTv = tabView.findViewById(R.id.alertTabIconText);
                    TextView badgeTv = tabView.findViewById(R.id.customBadgeText);
                    // Labels and the unread total are read when the tab view is created, so the
                    // badge reflects the count at the time the tab is built.
                    UiAlertsLabelModel uiAlertLabel = AllAlertsModel.getInstance().response.labels;
                    if (uiAlertLabel != null) {
                        switch (position) {
                            case ALL_ALERTS:
                                tabIconTv.setText(uiAlertLabel.allAlerts);
                                badgeTv.setVisibility(View.GONE);
                                break;
                            case UNREAD_ALERTS:
                                tabIconTv.setText(uiAlertLabel.unreadAlerts);
                                // An empty string means there is no count to show and hides the
                                // badge; for example, totalUnread 0 hides it, 42 shows "42" and
                                // 1200 shows "999+".
                                String counts = getUnreadAlertCountText(uiAlertLabel.totalUnread);
                                if (!counts.isEmpty()) {
                                    badgeTv.setText(counts);
                                    badgeTv.setVisibility(View.VISIBLE);
                                } else {
                                    badgeTv.setVisibility(View.GONE);
                                }
                                break;
                            case READ_ALERTS:
                                tabIconTv.setText(uiAlertLabel.readAlerts);
                                badgeTv.setVisibility(View.GONE);
                                break;
                        }
                    }
                    return tabView;
                }
            });
        }
    }

    /**
     * Title and fragment for one alerts page, built by getAlertPagerItem.
     */
    public class AlertPagerItem {
        public String tabTitle;
        public Fragment mFragment;
    }

    private MonitorVehiclesPagerItems getMonitorVehiclesItems(String tabTitle, Fragment fragment) {
        MonitorVehiclesPagerItems item = new MonitorVehiclesPagerItems();
        item.tabTitle = tabTitle;
        item.mFragment = fragment;
        return item;
    }

    public ArrayList<MonitorVehiclesPagerItems> getMonitorVehiclePagerItemList() {
        // labels is dereferenced without a null check, so UserVehiclesModel must already be
        // loaded.
        UserVehiclesModel.Labels mLabels = UserVehiclesModel.getInstance().response.labels;
        monitorVehiclePagerItemList.clear();
        // Each page is a MonitorVehicleFragment told which vehicle state to list through a string
        // key; the key order must match the position constants above.
        monitorVehiclePagerItemList.add(getMonitorVehiclesItems(mLabels.startOnly, MonitorVehicleFragment.newInstance("start")));
        monitorVehiclePagerItemList.add(getMonitorVehiclesItems(mLabels.idleOnly, MonitorVehicleFragment.newInstance("idle")));
        monitorVehiclePagerItemList.add(getMonitorVehiclesItems(mLabels.movingOnly, MonitorVehicleFragment.newInstance("moving")));
        monitorVehiclePagerItemList.add(getMonitorVehiclesItems(mLabels.stopOnly, MonitorVehicleFragment.newInstance("stopped")));
        monitorVehiclePagerItemList.add(getMonitorVehiclesItems(mLabels.all, MonitorVehicleFragment.newInstance("all")));
        return monitorVehiclePagerItemList;
    }

    public void setUpMonitorVehicleTab(FragmentActivity context, SmartTabLayout mTabLayout) {
        if (mTabLayout != null) {
            final LayoutInflater mInflater = LayoutInflater.from(context);
            mTabLayout.setCustomTabView(new SmartTabLayout.TabProvider() {
                public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
                    View tabView = mInflater.inflate(R.layout.custom_tab_icon_and_text, container, false);
                    TextView titleView = tabView.findViewById(R.id.custom_tab_text);
                    TintableImageView imageView = tabView.findViewById(R.id.custom_tab_icon);
                    UserVehiclesModel.Labels mLabels = UserVehiclesModel.getInstance().response.labels;
                    // A null labels object, or a position above ALL_VEHICLES, leaves the tab with
                    // the layout's defaults.
                    if (mLabels != null) {
                        switch (position) {
                            case START_VEHICLES:
                                titleView.setText(mLabels.startOnly);
                                imageView.setBackgroundResource(R.drawable.start_icon);
                                break;
                            case IDLE_VEHICLES:
                                titleView.setText(mLabels.idleOnly);
                                imageView.setBackgroundResource(R.drawable.idel_icon);
                                break;
                            case MOVING_VEHICLES:
                                titleView.setText(mLabels.movingOnly);
                                imageView.setBackgroundResource(R.drawable.moving_icon);
                                break;
                            case STOPPED_VEHICLES:
                                titleView.setText(mLabels.stopOnly);
                                imageView.setBackgroundResource(R.drawable.stoped_icon);
                                break;
                            case ALL_VEHICLES:
                                titleView.setText(mLabels.all);
                                imageView.setBackgroundResource(R.drawable.all_icon);
                                break;
                        }
                    }
                    return tabView;
                }
            });
        }
    }

    /**
     * Title and fragment for one vehicle monitoring page.
     */
    public class MonitorVehiclesPagerItems {
        public String tabTitle;
        public Fragment mFragment;
    }

    /**
     * Turns the unread count into badge text: counts above 999 give "999+", counts from 1 to 999
     * give the number itself, and zero or negative counts give an empty string. The two checks do
     * not overlap, so at most one assignment happens.
     */
    private String getUnreadAlertCountText(int count) {
        String countText = "";
        if (count > 999) {
            countText = "999+";
        }
        if (count > 0 && count <= 999) {
            countText = String.valueOf(count);
        }
        return countText;

    }
}
