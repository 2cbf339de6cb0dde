/*
 * Drives the follow-up map, the geo-fence notification list and push delivery end to end against
 * the server that AppTestBase starts for each test. Each test logs in first. openFollowUpMap sets
 * the location permission and a last known device location before it logs in, so that the
 * follow-up screen has both ends of a route to draw. push feeds messages to PushListenerService as
 * the extras of a start intent. The checks read the screen (map markers, polylines, texts, toasts,
 * posted notifications) and also the server's stored records, so every expected value follows the
 * shipped data file.
 */
package com.weldaTo.trackingSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBranchesFragment;
import com.weldaTo.trackingSystem.appFragments.appBase.MainDashBoardFragment;
import com.weldaTo.trackingSystem.appFragments.appBase.VehicleListFragment;
import com.weldaTo.trackingSystem.appFragments.followUp.FollowUpFragment;
import com.weldaTo.trackingSystem.appFragments.geoFence.GeoFenceFragment;
import com.weldaTo.trackingSystem.appServices.PushListenerService;
import com.weldaTo.trackingSystem.appUtils.AppDataUtil;
import com.weldaTo.trackingSystem.appUtils.AppPreferences;
import com.weldaTo.trackingSystem.appUtils.navUtil.NavToolBar;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Follow-up of a vehicle, geo-fence notifications and push messages. */
public class FollowUpGeoFencePushTest extends AppTestBase {

    /**
     * The manager is looked up from the activity on each call; its Robolectric shadow is what the
     * push test asks for the posted notifications.
     */
    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** From the dashboard's follow-up tile, with the device at a known place, opens the first vehicle. */
    private GoogleMap openFollowUpMap() {
        // Permission and location are set before login, so they are already in place when the
        // follow-up screen opens. 24.69, 46.6 is the point the test later expects as the second
        // marker and as the start of the route.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(24.69);
        here.setLongitude(46.6);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        loginToDashboard();
        waitUntil("dashboard tiles", () -> ((GridView) activity.findViewById(R.id.dashboardGV)).getAdapter() != null);
        // Dashboard tile 4 leads to the vehicle list, and row 0 opens the first vehicle listed.
        clickItem(R.id.dashboardGV, 4);
        waitForScreen(VehicleListFragment.class);
        waitUntil("vehicles", () -> ((ListView) activity.findViewById(R.id.vehicleListView)).getAdapter() != null);
        clickItem(R.id.vehicleListView, 0);
        FollowUpFragment followUp = waitForScreen(FollowUpFragment.class);
        // The map fragment is found in the follow-up screen's child fragment manager. The route
        // comes later, with the directions reply on the main looper, so the polyline count is
        // polled rather than checked at once.
        GoogleMap map = ((SupportMapFragment) followUp.getChildFragmentManager().findFragmentById(R.id.mapContainer)).getMap();
        waitUntil("route", () -> map.getPolylines().size() == 1);
        return map;
    }

    /** Delivers a push message the way the device does: the listener service started with its data. */
    private void push(String... keyValues) {
        // keyValues are read in pairs, key then value, and each pair becomes a string extra:
        // push("a", "1", "b", "2") puts a=1 and b=2. The array must hold an even number of
        // entries.
        Intent intent = new Intent(activity, PushListenerService.class);
        for (int i = 0; i < keyValues.length; i += 2) {
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        }
        // The service is created and given a single start command with the intent. The main looper
        // then runs so that anything the service posts to the UI is handled before the caller
        // checks.
        Robolectric.buildService(PushListenerService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followUpShowsTheRouteToTheVehicleAndTurnsIgnitionFollowUpOnAndOff() {
        GoogleMap map = openFollowUpMap();
        UserVehiclesModel.Vehicle vehicle = AppDataUtil.getInstance().getSelectedVehicle();
        // The vehicle model keeps its coordinates as strings in Latitute and Langtitute; they are
        // parsed here so they can be compared with the marker and the route.
        LatLng vehicleAt = new LatLng(Double.parseDouble(vehicle.Latitute), Double.parseDouble(vehicle.Langtitute));
        // Marker 0 is expected at the vehicle and marker 1 at the device. The route starts at the
        // device's longitude 46.6 and ends at the vehicle, and the camera target lies north of the
        // device's latitude.
        assertEquals(2, map.getMarkers().size());
        assertEquals(vehicleAt.latitude, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(24.69, map.getMarkers().get(1).getPosition().latitude, 1e-9);
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertEquals(46.6, route.get(0).longitude, 1e-5);
        assertEquals(vehicleAt.latitude, route.get(route.size() - 1).latitude, 1e-5);
        assertEquals(vehicleAt.longitude, route.get(route.size() - 1).longitude, 1e-5);
        assertTrue(map.getCameraPosition().target.latitude > 24.69);

        // Each tap toggles ignition follow-up on the server. Turning it on adds one followUps
        // record, fuID 1, that ties the vehicle's tracker id to this device's push token. Turning
        // it off removes the record and leaves none. The toast is awaited before the server is
        // read, since the reply arrives asynchronously.
        click(R.id.followUpChkBx);
        waitUntil("follow-up on", () -> "Ignition follow-up is on.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.list("followUps").size());
        assertEquals(vehicle.TRACKER_GUID, server.find("followUps", "fuID", "1").get("vehicleID").getAsString());
        assertEquals(WeldaToApplication.mPref.getFCMToken(), server.find("followUps", "fuID", "1").get("deviceToken").getAsString());
        click(R.id.followUpChkBx);
        waitUntil("follow-up off", () -> "Ignition follow-up is off.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.list("followUps").size());
    }

    /**
     * Footer views are left out so that only data rows are counted. The count is 0 while no
     * adapter is set, so it can be polled before the first page arrives.
     */
    private int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** Scrolled to its end, the user pulls the list up. */
    private void pullUpAtEnd(ListView list) {
        // Selecting the last item scrolls the list to its end. The two touch events share one
        // timestamp and go from (100, 400) down to (100, 100) on refreshLayout: a 300 px upward
        // drag with no move events in between.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        View refreshLayout = activity.findViewById(R.id.refreshLayout);
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void geoFenceListSearchesAndLoadsTheNextPage() {
        loginToDashboard();
        waitUntil("dashboard tiles", () -> ((GridView) activity.findViewById(R.id.dashboardGV)).getAdapter() != null);
        // Tile 5 opens the geo-fence list. Pages hold up to ten rows, so the data file gives 10
        // and then 13 after one more page, which means the second page holds 3.
        clickItem(R.id.dashboardGV, 5);
        waitForScreen(GeoFenceFragment.class);
        ListView list = activity.findViewById(R.id.geoFenceLv);
        waitUntil("first page", () -> rows(list) == 10);
        assertTrue(texts().contains("Van B left Riyadh Depot"));

        pullUpAtEnd(list);
        waitUntil("second page", () -> rows(list) == 13);
        // A pull past the last page shows the server's message and keeps the rows.
        pullUpAtEnd(list);
        waitUntil("no more", () -> "No geo-fence notifications found.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, rows(list));

        // A search with no match shows the server's message; "#" is searched for, not cut off.
        int toasts = ShadowToast.shownToastCount();
        type(R.id.searchEdt, "Depot #9");
        click(R.id.searchBtn);
        waitUntil("no match", () -> ShadowToast.shownToastCount() > toasts && rows(list) == 0);
        // The lowercase "van" still matches five rows that all begin "Van B", so the search is
        // expected to ignore case.
        type(R.id.searchEdt, "van");
        click(R.id.searchBtn);
        waitUntil("search result", () -> rows(list) == 5);
        for (int i = 0; i < 5; i++) {
            // Rows are built through the adapter's getView, since rows off the screen are not in
            // the view tree.
            assertTrue(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.geoFenceTextTv)).getText().toString().startsWith("Van B"));
        }
    }

    @Test
    public void pushTokenIsSentAndMessagesReachTheFollowUpScreenAndTheDashboard() {
        openFollowUpMap();
        // The login is expected to have stored a non-empty push token and sent it to the server as
        // gcmRegisterID of user 1.
        String token = WeldaToApplication.mPref.getFCMToken();
        assertFalse(token.isEmpty());
        assertEquals(token, server.user("1").get("gcmRegisterID").getAsString());

        // An ignition change of another vehicle leaves the followed one as it is.
        push(AppPreferences.NOTIFICATION_FOR_KEY, "ignition", "vehicleID", "102", "state", "Off", "message", "Van B");
        // The expected text is the IgnTurnedOFF label from the server's vehicleDetail labels for
        // user 1, so the check follows the data file rather than a fixed string.
        assertFalse(texts().contains(server.labels("1", "vehicleDetail").get("IgnTurnedOFF").getAsString()));
        // The same ignition push, sent for the tracker id of the followed vehicle, is expected to
        // show that label on the follow-up screen.
        push(AppPreferences.NOTIFICATION_FOR_KEY, "ignition", "vehicleID", AppDataUtil.getInstance().getTrackerId(),
                "state", "Off", "message", "Ignition of Truck A turned off");
        waitForText(server.labels("1", "vehicleDetail").get("IgnTurnedOFF").getAsString());
        push(AppPreferences.NOTIFICATION_FOR_KEY, "alert", "count", "3", "message", "3 new alerts");
        // After the three pushes, exactly two notifications are expected, and one of them must
        // carry the alert push's text.
        assertEquals(2, shadowOf(notifications()).size());
        assertTrue(shadowOf(notifications()).getAllNotifications().stream()
                .anyMatch(n -> "3 new alerts".equals(n.extras.getString(Notification.EXTRA_TEXT))));

        // Two back presses leave the follow-up screen and then the vehicle list, which returns to
        // the dashboard.
        back();
        back();
        waitForScreen(MainDashBoardFragment.class);
        GridView grid = activity.findViewById(R.id.dashboardGV);
        waitUntil("dashboard tiles", () -> grid.getAdapter() != null);
        // The tile at position 6 is built through the adapter, and its badge is expected to show
        // the pushed count, 3.
        TextView alertBadge = grid.getAdapter().getView(6, null, grid).findViewById(R.id.customBadgeText);
        assertEquals("3", alertBadge.getText().toString());
        assertEquals(View.VISIBLE, alertBadge.getVisibility());

        NavToolBar.getInstance().openLeftDrawer();
        RecyclerView nav = activity.findViewById(R.id.navDrawerRecyclerView);
        // A RecyclerView view holder exists only once the drawer list has been laid out, hence the
        // wait. Row 4 logs out: the app returns to the branches screen, and every notification is
        // expected to be cleared.
        waitUntil("logout row", () -> nav.findViewHolderForAdapterPosition(4) != null);
        nav.findViewHolderForAdapterPosition(4).itemView.performClick();
        waitForScreen(AppBranchesFragment.class);
        assertEquals(0, shadowOf(notifications()).size());
    }
}
