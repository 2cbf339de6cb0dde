/*
 * Holds the settings labels reply and the drawer rows made from it in one shared instance: after
 * setModel installs a reply, poplateNavItemList turns its labels into navDataList, each row with
 * an icon from the platform's drawables.
 */
package com.weldaTo.trackingSystem.appDataModels;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Side drawer rows, built from the settings labels. A row's position is what AppBaseActivity
 * switches on: 0 language, 1 time zone, 2 speed meter, 3 alarm, 4 logout.
 */
public class NavItemDataModel {

    private static NavItemDataModel _instance = null;
    /**
     * Not set or read anywhere in this class.
     */
    public boolean isDataLoaded = false;
    public ArrayList<NavItem> navDataList = new ArrayList<>();

    public class NavItem {
        public int position;
        public String navItemText;
        /**
         * A platform drawable resource id.
         */
        public int navItemIconRes;
    }

    public class Labels {
        public String language;
        public String timeZone;
        public String speedMeter;
        public String alarm;
        public String logout;
    }

    public class Response {
        public String code;
        public String message;

        /**
         * The reply's "data" object holds the five label texts.
         */
        @SerializedName("data")
        public Labels labels = new Labels();
    }

    public Response response = new Response();

    public static NavItemDataModel getInstance() {
        if (_instance == null) {
            _instance = new NavItemDataModel();
        }
        return _instance;
    }

    public void setModel(NavItemDataModel _obj) {
        _instance = _obj;
    }

    /**
     * Rebuilds the shared instance's list from its labels; an empty list when there are none.
     */
    public void poplateNavItemList() {
        // Cleared first, so repeated calls rebuild the rows instead of adding another five.
        getInstance().navDataList.clear();
        Labels labels = getInstance().response.labels;
        // The default labels are never null, so null here means an installed reply carried none; a
        // single null text still yields its row, only without text.
        if (labels != null) {
            addNavItem(labels.language, android.R.drawable.ic_menu_sort_alphabetically);
            addNavItem(labels.timeZone, android.R.drawable.ic_menu_recent_history);
            addNavItem(labels.speedMeter, android.R.drawable.ic_menu_compass);
            addNavItem(labels.alarm, android.R.drawable.ic_lock_idle_alarm);
            addNavItem(labels.logout, android.R.drawable.ic_lock_power_off);
        }
    }

    private void addNavItem(String text, int iconRes) {
        NavItem item = new NavItem();
        // The position is the list size before adding, so the rows get 0 to 4 in the order of the
        // calls above; e.g. the alarm row is added fourth and gets 3.
        item.position = getInstance().navDataList.size();
        item.navItemText = text;
        item.navItemIconRes = iconRes;
        getInstance().navDataList.add(item);
    }
}
