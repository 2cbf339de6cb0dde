/*
 * Exercises the four settings screens reached through the navigation drawer after a login, driving
 * each one as a user would and then checking the fake server's stored user 1 and the app's
 * preferences. Every test starts with loginToDashboard and reaches its screen through fromDrawer,
 * where drawer position 0 is language, 1 time zone, 2 speed unit and 3 alarms. Picking an item
 * returns the app to MainDashBoardFragment, and the asserts run only after that. One test uses
 * server.on to override single endpoints so that their lists are refused.
 */
package com.weldaTo.trackingSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appFragments.appBase.MainDashBoardFragment;
import com.weldaTo.trackingSystem.appFragments.settings.AlarmFragment;
import com.weldaTo.trackingSystem.appFragments.settings.LanguageFragment;
import com.weldaTo.trackingSystem.appFragments.settings.SpeedMeterFragment;
import com.weldaTo.trackingSystem.appFragments.settings.TimeZoneFragment;
import com.weldaTo.trackingSystem.appUtils.AppUrls;
import com.weldaTo.trackingSystem.appUtils.navUtil.NavToolBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

/** The settings screens opened from the drawer of a logged-in user. */
public class SettingsTest extends AppTestBase {

    /** Opens the drawer and taps its row, as a user does. */
    private <T extends Fragment> T fromDrawer(int row, Class<T> type) {
        NavToolBar.getInstance().openLeftDrawer();
        RecyclerView nav = activity.findViewById(R.id.navDrawerRecyclerView);
        // The row's view holder exists only once the RecyclerView has laid the row out after the
        // drawer opens, so the click waits for it; clicking before then would dereference a null
        // holder.
        waitUntil("drawer row " + row, () -> nav.findViewHolderForAdapterPosition(row) != null);
        nav.findViewHolderForAdapterPosition(row).itemView.performClick();
        return waitForScreen(type);
    }

    private int rows(int listId) {
        ListView list = activity.findViewById(listId);
        // A list whose adapter is not set yet counts as zero rows, so waitUntil can poll this
        // before the data arrives instead of failing with an exception.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void pickingALanguageSavesItAndTheLabelsFollow() {
        loginToDashboard();
        fromDrawer(0, LanguageFragment.class);
        // Two languages are served, and typing FRAN narrows the adapter to one; that entry saves
        // as ID 2, as the server and preferences asserts below show.
        waitUntil("languages", () -> rows(R.id.languageLV) == 2);
        type(R.id.searchEdt, "FRAN");
        assertEquals(1, rows(R.id.languageLV));
        clickItem(R.id.languageLV, 0);

        waitForScreen(MainDashBoardFragment.class);
        // A dashboard label in the new language shows that labels were fetched again after the
        // save, and the time zone screen's title then shows that other screens follow too.
        waitForText("Suivi principal");
        assertEquals("2", server.user("1").get("languageID").getAsString());
        assertEquals("2", WeldaToApplication.mPref.getLanguageID());
        fromDrawer(1, TimeZoneFragment.class);
        waitForText("Fuseau horaire");
    }

    @Test
    public void pickingATimeZoneSavesItForTheVehicleList() {
        loginToDashboard();
        fromDrawer(1, TimeZoneFragment.class);
        // The expected count is read from the server's own timeZones list, so this wait still
        // matches if that fixture changes size.
        waitUntil("time zones", () -> rows(R.id.timeZoneLV) == server.list("timeZones").size());
        type(R.id.searchEdt, "dubai");
        assertEquals(1, rows(R.id.timeZoneLV));
        clickItem(R.id.timeZoneLV, 0);

        waitForScreen(MainDashBoardFragment.class);
        assertEquals("240", server.user("1").get("timeZoneID").getAsString());
        assertEquals("240", WeldaToApplication.mPref.getTimeZoneId());
        // The saved ID must also reach the vehicle list request as its timeZone query parameter.
        assertTrue(AppUrls.getVehicleListUrl().contains("&timeZone=240"));
    }

    @Test
    public void pickingASpeedUnitSavesItForTheVehicleList() {
        loginToDashboard();
        fromDrawer(2, SpeedMeterFragment.class);
        waitUntil("speed units", () -> rows(R.id.speedMeterLV) == 3);
        // Item 1 of the three speed units saves as ID 2, both on the server and in the vehicle
        // list URL.
        clickItem(R.id.speedMeterLV, 1);

        waitForScreen(MainDashBoardFragment.class);
        assertEquals("2", server.user("1").get("speedUnitID").getAsString());
        assertEquals("2", WeldaToApplication.mPref.getSpeedUnitId());
        assertTrue(AppUrls.getVehicleListUrl().contains("&speedMeter=2"));
    }

    /** Lists the server refuses leave their screens usable: search and save do nothing, and no screen stays blocked. */
    @Test
    public void refusedListsLeaveTheSettingsScreensUsable() {
        loginToDashboard();
        // Status 0 with a message is a refusal; each screen is expected to toast that message and
        // keep an empty list.
        server.on("getTimeZone2.php", q -> TrackingServer.reply("0", "No time zones", null));
        server.on("getAlarms.php", q -> TrackingServer.reply("0", "No alarms", null));

        fromDrawer(1, TimeZoneFragment.class);
        waitUntil("time zones refused", () -> "No time zones".equals(ShadowToast.getTextOfLatestToast()));
        // Searching a list that never loaded must not throw and must still leave zero rows.
        type(R.id.searchEdt, "dubai");
        assertEquals(0, rows(R.id.timeZoneLV));
        back();

        fromDrawer(3, AlarmFragment.class);
        waitUntil("alarms refused", () -> "No alarms".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.saveAlarmBtn);
        // Saving with no alarms loaded must send no updateSetting2.php request; server.requests
        // holds every request as a string, so a substring check is enough.
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("updateSetting2.php")));
        back();

        // An expired session (-2) closes the request's progress dialog.
        server.on("getLabels.php", q -> TrackingServer.reply("-2", "Session expired", null));
        // Both the labels request and the speed list answer -2, so the screen meets an expired
        // session whichever of them it handles.
        server.on("getSpeedMeter2.php", q -> TrackingServer.reply("-2", "Session expired", null));
        fromDrawer(2, SpeedMeterFragment.class);
        // Passes once none of the dialogs Robolectric has recorded is still showing.
        waitUntil("progress closed", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    /** An alarm checked before a search is saved too, and both come back checked. */
    @Test
    public void checkedAlarmsAreSavedAcrossASearch() {
        loginToDashboard();
        fromDrawer(3, AlarmFragment.class);
        waitUntil("alarms", () -> rows(R.id.alarmLV) == 7);
        // Row 0 is checked in the full list, then the search geo leaves two rows and the second of
        // those is checked, so one choice comes from before the search and one from during it.
        clickItem(R.id.alarmLV, 0);
        type(R.id.searchEdt, "geo");
        assertEquals(2, rows(R.id.alarmLV));
        clickItem(R.id.alarmLV, 1);
        click(R.id.saveAlarmBtn);

        waitForScreen(MainDashBoardFragment.class);
        // Both checked alarms reach the server, as IDs 1 and 5.
        assertEquals("[\"1\",\"5\"]", server.user("1").get("alarms").toString());
        fromDrawer(3, AlarmFragment.class);
        waitUntil("alarms", () -> rows(R.id.alarmLV) == 7);
        ListView list = activity.findViewById(R.id.alarmLV);
        String checked = "";
        // Each row's view is rebuilt from the adapter and its checkbox read, and checked positions
        // are concatenated, so 04 means rows 0 and 4 and no others.
        for (int i = 0; i < 7; i++) {
            checked += ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.alarmChkBox)).isChecked() ? i : "";
        }
        assertEquals("04", checked);
    }
}
