/*
 * Robolectric tests that drive the alerts screen through its UI against a test server. Each test
 * opens the screen from the dashboard, switches among its three tabs, selects rows, confirms read
 * or delete, or pulls for more. Helpers find each tab's fragment in the pager's child fragment
 * manager and poll with waitUntil. The assertions expect the server to hold twenty alerts per
 * page, twenty-eight unread, and six from tracker 102.
 */
package com.weldaTo.trackingSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.weldaTo.trackingSystem.appDataModels.AllAlertsModel;
import com.weldaTo.trackingSystem.appDataModels.UnreadAlertsModel;
import com.weldaTo.trackingSystem.appFragments.coreTracking.alerts.AlertsPagerFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.alerts.AllAlertsFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.alerts.ReadAlertsFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.alerts.UnReadAlertsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The alerts of all the user's vehicles, opened from the dashboard's alerts tile. */
public class AlertsTest extends AppTestBase {

    /**
     * Tab positions in the pager, which also index TABS.
     */
    private static final int ALL = 0;
    private static final int UNREAD = 1;
    private static final int READ = 2;
    /**
     * The fragment class of each tab, by position, which view uses to find a tab's screen.
     */
    private static final Class<?>[] TABS = {AllAlertsFragment.class, UnReadAlertsFragment.class, ReadAlertsFragment.class};
    private AlertsPagerFragment pager;

    private void openAlerts() {
        loginToDashboard();
        // The alerts tile is at grid position 6, so the grid must hold more than six items before
        // it is clicked.
        waitUntil("dashboard tiles", () -> ((AdapterView<?>) activity.findViewById(R.id.dashboardGV)).getCount() > 6);
        clickItem(R.id.dashboardGV, 6);
        pager = waitForScreen(AlertsPagerFragment.class);
        // Twenty rows means the first page of the all tab has arrived.
        waitUntil("all alerts", () -> ids(ALL).size() == 20);
    }

    private SmartTabLayout tabs() {
        return pager.getView().findViewById(R.id.viewPagerTab);
    }

    /** Shows a tab and, as a user does, waits for the progress dialog of its reload to go. */
    private void showTab(int tab) {
        tabs().getTabAt(tab).performClick();
        // Every dialog Robolectric has recorded, including the progress dialog, must have stopped
        // showing.
        waitUntil("tab loaded", () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    private String badge() {
        TextView badge = tabs().getTabAt(UNREAD).findViewById(R.id.customBadgeText);
        // A hidden badge reads as empty text.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** A view of a tab's screen, null while the tab has none. */
    private <T extends View> T view(int tab, int id) {
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            // The exact class picks the tab's fragment, and one whose view is destroyed is skipped
            // so the result stays null.
            if (f.getClass() == TABS[tab] && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    private ListView list(int tab) {
        return view(tab, R.id.allAlertLv);
    }

    /** The alert ids a tab's list shows, in order. */
    private List<String> ids(int tab) {
        List<String> ids = new ArrayList<>();
        ListView list = list(tab);
        // Footer rows, such as a loading row, are not alerts and are left out, and a missing list
        // or adapter gives an empty list.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
            Object alert = list.getItemAtPosition(i);
            // Rows hold AllAlertsModel alerts on some tabs and UnreadAlertsModel alerts on others.
            ids.add(alert instanceof AllAlertsModel.Alert ? ((AllAlertsModel.Alert) alert).alertID : ((UnreadAlertsModel.Alert) alert).alertID);
        }
        return ids;
    }

    /** Long-clicks the first row to start selecting, then picks rows 0 and 1; returns their ids. */
    private List<String> selectFirstTwo(int tab) {
        ListView list = list(tab);
        // The long-click listener is called directly rather than through a simulated press.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        for (int i = 0; i < 2; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        // Runs queued main-thread work so the selection reaches the list before its ids are read.
        shadowOf(Looper.getMainLooper()).idle();
        return ids(tab).subList(0, 2);
    }

    private void pressAndConfirm(int tab, int buttonId) {
        view(tab, buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms with the positive button of the dialog the press opened.
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void dashboardAlertsShowTabsWithTheUnreadCountAndSearch() {
        openAlerts();
        // The server's twenty-eight unread alerts show as the unread tab's badge.
        assertEquals("28", badge());
        assertTrue(texts().contains("All\nUnread\n28\nRead\n"));
        assertEquals("60", ids(ALL).get(0));
        waitForText("Truck A: Geo-fence Enter near Ring Rd");

        ((TextView) view(ALL, R.id.searchEdt)).setText("van");
        view(ALL, R.id.searchBtn).performClick();
        waitUntil("vans' alerts", () -> ids(ALL).size() == 6);
        // Every search result must belong to tracker 102, checked against the server's stored
        // record.
        assertTrue(ids(ALL).stream().allMatch(id -> server.find("alerts", "alertID", id).get("TRACKER_GUID").getAsString().equals("102")));
    }

    @Test
    public void markingTwoUnreadAlertsReadMovesThemToTheReadTabAndLowersTheBadge() {
        openAlerts();
        showTab(UNREAD);
        waitUntil("unread alerts", () -> ids(UNREAD).size() == 20);
        selectFirstTwo(UNREAD);
        // This first selection is cancelled with back, which must keep the pager open and hide the
        // bottom buttons.
        activity.onBackPressed();
        assertTrue(pager.isResumed());
        assertEquals(View.GONE, view(UNREAD, R.id.llBottomBtn).getVisibility());

        List<String> picked = selectFirstTwo(UNREAD);
        pressAndConfirm(UNREAD, R.id.btnRead);
        // Marking two alerts read lowers the badge from 28 to 26.
        waitUntil("badge 26", () -> badge().equals("26"));
        // The server stores read as 1.
        assertEquals("1", server.find("alerts", "alertID", picked.get(0)).get("read").getAsString());
        assertFalse(ids(UNREAD).contains(picked.get(0)) || ids(UNREAD).contains(picked.get(1)));

        showTab(READ);
        waitUntil("read tab with them", () -> ids(READ).containsAll(picked));
    }

    @Test
    public void deletedAlertsLeaveEveryTab() throws Exception {
        openAlerts();
        showTab(UNREAD);
        waitUntil("unread alerts", () -> ids(UNREAD).size() == 20);
        List<String> picked = selectFirstTwo(UNREAD);
        // Unread alerts also show on the all tab, so the deletion has to clear them there too.
        assertTrue(ids(ALL).containsAll(picked));
        pressAndConfirm(UNREAD, R.id.btnDelete);
        waitUntil("badge 26", () -> badge().equals("26"));
        // A deleted alert is gone from the server's store.
        assertNull(server.find("alerts", "alertID", picked.get(0)));

        showTab(ALL);
        waitUntil("all tab without them", () -> ids(ALL).size() == 20 && !ids(ALL).contains(picked.get(0)) && !ids(ALL).contains(picked.get(1)));

        // Shown again after the pager dropped its view, the tab loads once: rows ticked as its
        // reply shows are deleted, not replaced by a second reply queued behind it.
        showTab(READ);
        // The pager drops a page two away once its scroll ends, which frames drawn over time show.
        for (int i = 0; i < 3; i++) {
            // Each of three passes moves the clock a second and draws once, giving the pager's
            // scroll time and frames to settle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        }
        // With its page dropped, the all tab has no list.
        assertNull(list(ALL));
        // Replies wait until the tab shows, then queue up.
        synchronized (server) {
            // Holding the server's lock while clicking and idling keeps replies from going out
            // before the block ends.
            tabs().getTabAt(ALL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives the server's threads time to deliver the replies held back while the lock was
        // taken.
        Thread.sleep(1000);
        // Runs main-thread tasks one at a time, at most a thousand, only until rows appear, so any
        // later reply is still pending when rows are ticked.
        for (int i = 0; i < 1000 && ids(ALL).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        List<String> again = selectFirstTwo(ALL);
        pressAndConfirm(ALL, R.id.btnDelete);
        // Passes only when the ticked rows' first id was the one deleted on the server.
        waitUntil("deleted from the all tab", () -> server.find("alerts", "alertID", again.get(0)) == null);
    }

    @Test
    public void loadMoreBringsTheNextAlertsWithoutRepeats() {
        openAlerts();
        ListView list = list(ALL);
        // Moves the list to the last of its twenty rows so the refresh layout sees the list at its
        // end.
        list.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        View refresh = view(ALL, R.id.refreshLayout);
        // A press at y 300, dragged up to y 100 and released, is an upward swipe at x 50.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], 50, step[1], 0));
        }
        waitUntil("second page", () -> ids(ALL).size() == 40);
        // Forty distinct ids means the second page added twenty alerts and repeated none of the
        // first.
        assertEquals(40, new HashSet<>(ids(ALL)).size());
    }
}
