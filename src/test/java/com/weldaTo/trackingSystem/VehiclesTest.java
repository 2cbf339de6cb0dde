/*
 * Drives the vehicle screens against the fake server's three vehicles: the list opened from the
 * first dashboard tile, a vehicle's core tracking tabs, and the monitor pager opened from the
 * second tile. Tests change the server's vehicle JSON in place, then advance the main looper's
 * clock with runClock so the app's timed refresh fetches again, and read the result from rebuilt
 * adapter rows or from the markers on a tab's GoogleMap. Fetches are counted from server.requests.
 * Two tests hold the server object's monitor while clicking refresh and then pausing or searching,
 * so that the refresh's reply is handled after that second action.
 */
package com.weldaTo.trackingSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldaTo.trackingSystem.appDataModels.VehicleDetailModel;
import com.weldaTo.trackingSystem.appFragments.appBase.VehicleListFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.CoreTrackingParentFragment;
import com.weldaTo.trackingSystem.appFragments.monitorVehicle.MonitorVehicleParentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The vehicle list, a vehicle's tracking tab and the monitor tabs. */
public class VehiclesTest extends AppTestBase {

    private int rows() {
        ListView list = activity.findViewById(R.id.vehicleListView);
        // A list with no adapter yet counts as zero rows, so waitUntil can poll this safely before
        // the data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    /** Name, engine state and time of row i of the vehicle list, as its adapter shows them. */
    private String row(int i) {
        ListView list = activity.findViewById(R.id.vehicleListView);
        // getView with a null convert view builds a fresh row, so the texts reflect the adapter's
        // current data and not a recycled view.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.carNameTv)).getText() + " "
                + ((TextView) row.findViewById(R.id.engineStatusTv)).getText() + " "
                + ((TextView) row.findViewById(R.id.timeTv)).getText();
    }

    private void openVehicleList() {
        loginToDashboard();
        waitUntil("dashboard tiles", () -> ((GridView) activity.findViewById(R.id.dashboardGV)).getAdapter() != null);
        clickItem(R.id.dashboardGV, 0);
        waitForScreen(VehicleListFragment.class);
        waitUntil("vehicles", () -> rows() == 3);
    }

    private GoogleMap mapOf(Fragment fragment) {
        // Callers treat a null map as not ready yet, which is why they check it inside waitUntil.
        return ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMap();
    }

    /** Page i of a pager of the activity: the fragment its adapter holds. */
    private Fragment page(int pagerId, int i) {
        // The pager's adapter is cast to FragmentPagerAdapter and asked for the fragment at
        // position i.
        return ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(pagerId)).getAdapter()).getItem(i);
    }

    private void runClock(int seconds) {
        // Advances the main looper's clock and runs every task that falls due, so refresh timers
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void vehicleListSearchesRefreshesAndOpensTheVehicleTabs() {
        openVehicleList();
        // The row's time is the last signal's time passed through server.toLocal, with the first
        // 11 characters dropped to leave the part the row shows.
        String time = server.toLocal(lastSignal("103").get("time").getAsString(), "232").substring(11);
        assertEquals("Car C Engine off " + time, row(2));

        // The lower-case search va must still match Van B, and clearing the field must restore all
        // three rows.
        type(R.id.edtVehicleSrch, "va");
        assertEquals(1, rows());
        assertTrue(row(0).startsWith("Van B Engine on"));
        type(R.id.edtVehicleSrch, "");
        assertEquals(3, rows());

        // Timed refresh: the next fetch after refreshInterval seconds shows the server's change.
        server.vehicle("102").addProperty("Engine", "Off");
        // Thirty simulated seconds let the timed refresh fetch again.
        runClock(30);
        waitUntil("timed refresh", () -> row(1).startsWith("Van B Engine off"));
        // Manual refresh from the toolbar button.
        server.vehicle("101").addProperty("TrackerName", "Truck Z");
        // The top-right toolbar image triggers a refresh at once.
        click(R.id.actonBarTopRightImgV);
        waitUntil("manual refresh", () -> row(0).startsWith("Truck Z"));

        // Row 2 is Car C, whose tracking tabs open with its name shown.
        clickItem(R.id.vehicleListView, 2);
        waitForScreen(CoreTrackingParentFragment.class);
        waitForText("History");
        assertTrue(texts().contains("Tracking\nHistory\nAlerts\nReports"));
        waitForText("Name: Car C");
    }

    private long vehicleFetches() {
        // Counts every recorded request for the vehicle list.
        return server.requests.stream().filter(r -> r.contains("getAllVehicles2.php")).count();
    }

    /** The timed refresh runs only while the list is in front with no search, and again after a pause. */
    @Test
    public void timedRefreshWaitsWhilePausedOrSearching() throws InterruptedException {
        openVehicleList();
        // A reply that comes while the screen is paused starts no timer.
        server.vehicle("101").addProperty("TrackerName", "Truck Z");
        synchronized (server) {
            click(R.id.actonBarTopRightImgV);
            controller.pause();
        }
        // The reply is still applied to the rows even though the screen was paused when it
        // arrived.
        waitUntil("reply while paused", () -> row(0).startsWith("Truck Z"));
        long fetches = vehicleFetches();
        // Sixty simulated seconds, twice the interval used elsewhere, plus a real half-second
        // sleep for any late request, must add no fetch at all.
        runClock(60);
        Thread.sleep(500);
        assertEquals(fetches, vehicleFetches());
        // Back in front, the timer runs again.
        controller.resume();
        server.vehicle("102").addProperty("Engine", "Off");
        runClock(30);
        waitUntil("timed refresh", () -> row(1).startsWith("Van B Engine off"));

        // A reply that comes during a search keeps the search's rows and starts no timer.
        synchronized (server) {
            click(R.id.actonBarTopRightImgV);
            type(R.id.edtVehicleSrch, "va");
        }
        // The count is two above the earlier one: the timed refresh after resume and this manual
        // one. The wait also requires that no progress dialog is still showing.
        waitUntil("reply during the search", () -> vehicleFetches() == fetches + 2 && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        // The search's single row survives the reply.
        assertEquals(1, rows());
        runClock(60);
        Thread.sleep(500);
        // With the search active, no timed fetch follows.
        assertEquals(fetches + 2, vehicleFetches());
    }

    @Test
    public void trackingTabFollowsTheVehicleAndCutsItsEngine() throws IOException {
        openVehicleList();
        clickItem(R.id.vehicleListView, 0);
        waitForScreen(CoreTrackingParentFragment.class);
        waitForText("Name: Truck A");
        serialize(VehicleDetailModel.getInstance());
        assertTrue(texts().contains("Speed: 66 km/h"));
        assertTrue(texts().contains("King Fahd Rd"));
        Fragment tab = page(R.id.coreTrackVPager, 0);
        // The map starts with one marker at the first signal's latitude.
        waitUntil("marker", () -> mapOf(tab) != null && mapOf(tab).getMarkers().size() == 1);
        GoogleMap map = mapOf(tab);
        assertEquals(24.74, map.getMarkers().get(0).getPosition().latitude, 1e-9);

        // The server's position changes; the next refresh moves the marker there.
        JsonObject signal = lastSignal("101").deepCopy();
        // The copy is changed and appended, so lastSignal now returns the new position while the
        // old signal stays as it was.
        signal.addProperty("lat", 24.76);
        signal.addProperty("address", "North Ring Rd");
        server.vehicle("101").getAsJsonArray("signals").add(signal);
        runClock(30);
        waitForText("North Ring Rd");
        runClock(2);
        // Still one marker after the refresh, so the marker was moved and not added a second time.
        assertEquals(1, map.getMarkers().size());
        assertEquals(24.76, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // Before the cut the marker's icon carries resource ID 0; after the cut it must be
        // marker_red.
        assertEquals(0, map.getMarkers().get(0).getIcon().getResourceId());

        click(R.id.optionBtn);
        AlertDialog options = alertDialog();
        ListView items = options.getListView();
        // The first option is clicked, and idling the looper lets the confirmation dialog it opens
        // appear.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = alertDialog();
        // The confirmation must be a new dialog, not the options list still in front.
        assertNotEquals(options, confirm);
        assertEquals("Cut oil and electricity", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Confirming sends the command, after which the server reports the engine as Off and the
        // detail text follows.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("server reply", () -> "Oil and electricity are cut".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Off", server.vehicle("101").get("Engine").getAsString());
        waitForText("Ignition: Off");
        assertEquals(R.drawable.marker_red, map.getMarkers().get(0).getIcon().getResourceId());

        back();
        waitForScreen(VehicleListFragment.class);
        // Going back, the list must show the cut engine on row 0 once its rows reload.
        waitUntil("list shows the cut engine", () -> rows() == 3 && row(0).startsWith("Truck A Engine off"));
    }

    @Test
    public void eachMonitorTabShowsExactlyTheVehiclesInItsState() {
        loginToDashboard();
        waitUntil("dashboard tiles", () -> ((GridView) activity.findViewById(R.id.dashboardGV)).getAdapter() != null);
        clickItem(R.id.dashboardGV, 1);
        waitForScreen(MonitorVehicleParentFragment.class);
        waitForText("Monitor vehicles");
        // Marker titles expected on each monitor tab, in order; the last tab holds all three
        // vehicles.
        String[][] expected = {{"Truck A", "Van B"}, {"Van B"}, {"Truck A"}, {"Car C"}, {"Truck A", "Van B", "Car C"}};
        for (int tab = 0; tab < expected.length; tab++) {
            ((ViewPager) activity.findViewById(R.id.monitorVehiclePager)).setCurrentItem(tab);
            Fragment page = page(R.id.monitorVehiclePager, tab);
            waitUntil("map of tab " + tab, () -> page.getView() != null && mapOf(page) != null);
            List<String> names = new ArrayList<>();
            for (Marker marker : mapOf(page).getMarkers()) {
                names.add(marker.getTitle());
            }
            assertEquals(Arrays.asList(expected[tab]), names);
        }
        Marker truck = mapOf(page(R.id.monitorVehiclePager, 2)).getMarkers().get(0);
        // Tab 2 holds only Truck A, and its marker snippet joins the address and speed.
        assertEquals("Address: King Fahd Rd, Speed: 66 km/h", truck.getSnippet());
    }

    private JsonObject lastSignal(String trackerId) {
        JsonArray signals = server.vehicle(trackerId).getAsJsonArray("signals");
        // The newest signal is the last element of the array; an empty array would make the index
        // -1 and throw.
        return signals.get(signals.size() - 1).getAsJsonObject();
    }
}
