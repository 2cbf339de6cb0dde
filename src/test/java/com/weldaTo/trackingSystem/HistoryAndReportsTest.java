/*
 * Walks a vehicle's history and reports tabs against the data file's signals for Truck A, whose
 * dates are relative to the day the test runs, so TODAY anchors every expected date. openTruckTab
 * logs in and reaches the vehicle screen. showTab then moves its ViewPager and returns the tab's
 * child fragment once that fragment is resumed and has a view. The pickDate and pickTime helpers
 * drive the picker dialogs, found by tag, that both tabs open. Results are read from the history
 * map (polylines, markers, map type) or from the shown texts in their exact line order. Some
 * models are also written through Java serialization to check that they can be saved.
 */
package com.weldaTo.trackingSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.weldaTo.trackingSystem.appDataModels.ConsolidatedReportModel;
import com.weldaTo.trackingSystem.appDataModels.ContinuousHistoryModel;
import com.weldaTo.trackingSystem.appDataModels.TripReportModel;
import com.weldaTo.trackingSystem.appFragments.appBase.VehicleListFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.CoreTrackingParentFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.history.CoreTrackingHistoryFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.history.HistoryMapFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.history.TripDataListFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.history.TripsSummaryListFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.reports.ConsolidatedReportFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.reports.ReportFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.reports.TripReportSignalsListFragment;
import com.weldaTo.trackingSystem.appFragments.coreTracking.reports.TripsReportSummaryListFragment;

import org.junit.Test;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;

/**
 * A vehicle's history tab (continuous route, trips) and reports tab. The
 * figures expected are those of Truck A's signals in the data file, in the user's time zone (+3).
 */
public class HistoryAndReportsTest extends AppTestBase {

    /**
     * Today's date in UTC. Expected dates such as TODAY.minusDays(1) are printed with
     * LocalDate.toString, which gives yyyy-MM-dd, the form the screens are expected to show.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneOffset.UTC);

    /** From the app's start: logs in, opens Truck A and shows its tab at that position. */
    private <T extends Fragment> T openTruckTab(Class<T> type, int position) {
        loginToDashboard();
        waitUntil("dashboard tiles", () -> ((GridView) activity.findViewById(R.id.dashboardGV)).getAdapter() != null);
        // Tile 0 leads to the vehicle list, and row 0 opens Truck A.
        clickItem(R.id.dashboardGV, 0);
        waitForScreen(VehicleListFragment.class);
        waitUntil("vehicles", () -> ((ListView) activity.findViewById(R.id.vehicleListView)).getAdapter() != null);
        clickItem(R.id.vehicleListView, 0);
        return showTab(type, position);
    }

    /** Shows a tab of the vehicle screen (again after coming back to it) and returns its fragment. */
    private <T extends Fragment> T showTab(Class<T> type, int position) {
        CoreTrackingParentFragment parent = waitForScreen(CoreTrackingParentFragment.class);
        waitUntil("tabs", () -> ((ViewPager) activity.findViewById(R.id.coreTrackVPager)).getAdapter() != null);
        // The alerts tab, made beside the others, takes back presses when its reply comes: wait for it.
        waitUntil("alerts tab", () -> activity.findViewById(R.id.alertPager) != null
                && ((ViewPager) activity.findViewById(R.id.alertPager)).getAdapter() != null);
        ((ViewPager) activity.findViewById(R.id.coreTrackVPager)).setCurrentItem(position);
        // The tab's fragment is looked up in the parent's child fragment manager. The wait
        // requires both the resumed state and a view, because callers click through getView(). The
        // first instance of the type is returned.
        waitUntil("tab " + type.getSimpleName(), () -> parent.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.isResumed() && f.getView() != null));
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError();
    }

    /**
     * The view is looked up inside the given fragment instead of the activity, so the click
     * reaches that tab's own button while other tabs are alive beside it.
     */
    private void clickIn(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a date in the shown date picker, as a user does: the day, then done. */
    private void pickDate(LocalDate date) {
        // Both tabs open their date picker under the tag historyDatePicker. onDayOfMonthSelected
        // takes a zero-based month, hence getMonthValue() - 1: June (6) is passed as 5.
        DatePickerDialog dialog = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("historyDatePicker");
        dialog.onDayOfMonthSelected(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getView().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The hour and minute are set directly on the dialog's radial layout, and then its done button
     * is pressed, as a user would after turning the dial.
     */
    private void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("historyTimePicker");
        ((RadialPickerLayout) dialog.getView().findViewById(R.id.time_picker)).setTime(hour, minute);
        dialog.getView().findViewById(R.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A custom period of whole days on the history tab, through its pickers. */
    private void pickHistoryPeriod(Fragment history, LocalDate from, LocalDate to) {
        // The custom button brings up the from and to buttons. Each of them opens a date picker
        // and then a time picker, so every date is followed by its time. 00:00 to 23:59 makes the
        // period cover whole days, from the first date through the last.
        clickIn(history, R.id.customDateBtn);
        clickIn(history, R.id.fromDateBtn);
        pickDate(from);
        pickTime(0, 0);
        clickIn(history, R.id.toDateBtn);
        pickDate(to);
        pickTime(23, 59);
    }

    private GoogleMap historyMap() {
        // The history map opens as a screen of its own. The wait covers the map fragment, its
        // GoogleMap and the first polyline, which is drawn once the server's reply arrives.
        HistoryMapFragment screen = waitForScreen(HistoryMapFragment.class);
        SupportMapFragment map = (SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.mapContainer);
        waitUntil("route", () -> map != null && map.getMap() != null && !map.getMap().getPolylines().isEmpty());
        return map.getMap();
    }

    /**
     * The 1e-9 tolerance requires the drawn coordinates to equal the data file's values rather
     * than merely lie near them.
     */
    private void assertAt(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    @Test
    public void continuousHistoryShowsThePeriodsRouteAndPlaysIt() throws IOException {
        // Position 1 is the history tab. Choosing yesterday and submitting shows the continuous
        // route.
        CoreTrackingHistoryFragment history = openTruckTab(CoreTrackingHistoryFragment.class, 1);
        clickIn(history, R.id.yesterdayHistBtn);
        clickIn(history, R.id.submitBtn);
        GoogleMap map = historyMap();
        // Yesterday's seven signals, with start and end markers on the first and the last.
        assertEquals(7, map.getPolylines().get(0).getPoints().size());
        assertEquals(2, map.getMarkers().size());
        // The start and end markers sit at the same point, 24.7, 46.67, while point 3, the middle
        // one of seven, lies at 24.745, 46.705.
        assertAt(24.7, 46.67, map.getMarkers().get(0).getPosition());
        assertAt(24.7, 46.67, map.getMarkers().get(1).getPosition());
        assertAt(24.745, 46.705, map.getPolylines().get(0).getPoints().get(3));
        // The write throws, and so fails the test, if anything reachable from the model cannot be
        // serialized.
        serialize(ContinuousHistoryModel.getInstance());

        // Play shows the bottom info panel. The clock moves only when told, so 1200 ms is run to
        // let playback reach yesterday's 09:30:00 signal at 80 km/h. Pause hides the panel again
        // and leaves the two markers in place.
        click(R.id.mapPlayBtn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomInfoContainer).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        waitForText("Speed: 80 km/h");
        assertTrue(texts().contains("Time: " + TODAY.minusDays(1) + " 09:30:00"));
        click(R.id.mapPauseBtn);
        assertEquals(View.GONE, activity.findViewById(R.id.bottomInfoContainer).getVisibility());
        assertEquals(2, map.getMarkers().size());

        click(R.id.mapViewBtn);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // The alarm filter: only the overspeed signal of a picked period.
        back();
        // After the back press, the history tab is fetched again so that later clicks go to the
        // fragment that is live now.
        history = showTab(CoreTrackingHistoryFragment.class, 1);
        pickHistoryPeriod(history, TODAY.minusDays(2), TODAY);
        Spinner alarms = history.getView().findViewById(R.id.alarmTypeSpinner);
        waitUntil("alarms", () -> alarms.getAdapter() != null);
        // Index 1 is the first alarm type after position 0. The clock is then moved 100 ms so that
        // the spinner's selection is handled before the submit.
        alarms.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        clickIn(history, R.id.submitBtn);
        map = historyMap();
        // Over three whole days, a single signal passes the filter, so the route holds just that
        // one point.
        assertEquals(1, map.getPolylines().get(0).getPoints().size());
        assertAt(24.73, 46.695, map.getPolylines().get(0).getPoints().get(0));
    }

    @Test
    public void tripHistoryListsTheTripsByDateAndShowsOneOnTheMap() {
        // The reports tab's date picker first: the history tab's pickers must still report to it.
        clickIn(openTruckTab(ReportFragment.class, 3), R.id.fromDateBtn);
        pickDate(TODAY);
        CoreTrackingHistoryFragment history = showTab(CoreTrackingHistoryFragment.class, 1);
        // The period runs from two days back through yesterday. The trip radio button asks for
        // trips grouped by date instead of the continuous route.
        pickHistoryPeriod(history, TODAY.minusDays(2), TODAY.minusDays(1));
        clickIn(history, R.id.tripRdBtn);
        clickIn(history, R.id.submitBtn);
        waitForScreen(TripsSummaryListFragment.class);
        // Yesterday's figures: drive 01:45:00 plus stop 17:15:00 make 19:00:00, and 12.3 km over
        // 1.75 h is 7.03, shown as 7 km/h.
        waitForText(TODAY.minusDays(1) + "\nAverage speed\n7 km/h\nDistance\n12.3 km\nTop speed\n80 km/h"
                + "\nDrive time\n01:45:00\nStop time\n17:15:00\nTrips\n2");
        assertTrue(texts().contains(TODAY.minusDays(2) + "\n"));

        // Row 1 is expected to be yesterday, whose trips start at 09:00 and at 18:00. In the first
        // trip, 6.2 km in 0.75 h is 8.27, shown as 8 km/h.
        clickItem(R.id.tripsDetailLV, 1);
        waitForScreen(TripDataListFragment.class);
        waitForText("Start\n" + TODAY.minusDays(1) + " 09:00:00\nEnd\n" + TODAY.minusDays(1) + " 09:45:00"
                + "\nDistance\n6.2 km\nTop speed\n80 km/h\nAverage speed\n8 km/h\nDrive time\n00:45:00");
        assertTrue(texts().contains("Start\n" + TODAY.minusDays(1) + " 18:00:00"));

        clickItem(R.id.tripDataLV, 1);
        GoogleMap map = historyMap();
        // Row 1 of the trip list opens that trip on the map with three points, the start marker at
        // 24.745, 46.705 and the end marker at 24.7, 46.67.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
        assertAt(24.745, 46.705, map.getMarkers().get(0).getPosition());
        assertAt(24.7, 46.67, map.getMarkers().get(1).getPosition());
    }

    @Test
    public void reportsNeedAPeriodAndShowTheDataFilesFigures() throws IOException {
        // A submit before any dates are picked must bring up the error dialog. The dialog is
        // dismissed so that it cannot be taken for a later one.
        ReportFragment reports = openTruckTab(ReportFragment.class, 3);
        waitForText("Consolidated report");
        clickIn(reports, R.id.submitBtn);
        AlertDialog error = alertDialog();
        assertEquals("Please check the dates", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();

        // Consolidated report of yesterday.
        clickIn(reports, R.id.fromDateBtn);
        pickDate(TODAY.minusDays(1));
        clickIn(reports, R.id.toDateBtn);
        pickDate(TODAY.minusDays(1));
        clickIn(reports, R.id.submitBtn);
        waitForScreen(ConsolidatedReportFragment.class);
        // Moving 01:00:00 plus idle 00:45:00 equals the 01:45:00 drive time that the trip history
        // shows for the same day.
        waitForText(TODAY.minusDays(1) + "\nFirst ignition\n09:00:00\nLast ignition\n18:00:00\nDistance\n12.3 km"
                + "\nStopped\n08:15:00\nMoving\n01:00:00\nIdle\n00:45:00\nTop speed\n80 km/h");
        assertEquals(1, ((ListView) activity.findViewById(R.id.consolidatedReportLV)).getAdapter().getCount());
        serialize(ConsolidatedReportModel.getInstance());

        // Trip report of the last three days; a date opens its trips.
        back();
        reports = showTab(ReportFragment.class, 3);
        ((Spinner) reports.getView().findViewById(R.id.reportTypeSpinner)).setSelection(1);
        clickIn(reports, R.id.fromDateBtn);
        pickDate(TODAY.minusDays(2));
        clickIn(reports, R.id.toDateBtn);
        pickDate(TODAY);
        clickIn(reports, R.id.submitBtn);
        waitForScreen(TripsReportSummaryListFragment.class);
        waitForText(TODAY.minusDays(2) + "\nDistance\n7.8 km\nTop speed\n62 km/h\nDrive time\n00:40:00\nStop time\n13:20:00\nTrips\n1");
        ListView dates = activity.findViewById(R.id.tripsDetailLV);
        assertEquals(3, dates.getAdapter().getCount());
        serialize(TripReportModel.getInstance());
        // No order of the dates is assumed. The loop walks the rows until tripDateTv reads
        // yesterday in yyyy-MM-dd form; a missing date would run it past the last row.
        int yesterday = 0;
        while (!((TextView) dates.getAdapter().getView(yesterday, null, dates).findViewById(R.id.tripDateTv)).getText()
                .toString().equals(TODAY.minusDays(1).toString())) {
            yesterday++;
        }
        clickItem(R.id.tripsDetailLV, yesterday);
        waitForScreen(TripReportSignalsListFragment.class);
        // The 18:00 trip is expected here with a top speed of 48 km/h, and 6.2 km in one hour
        // gives 6 km/h.
        waitForText("Start\n" + TODAY.minusDays(1) + " 18:00:00\nEnd\n" + TODAY.minusDays(1) + " 19:00:00"
                + "\nDistance\n6.2 km\nTop speed\n48 km/h\nAverage speed\n6 km/h\nDrive time\n01:00:00");
        // Nothing timed today at 03:05:00 may appear among the trips listed for yesterday.
        assertFalse(texts().contains(TODAY + " 03:05:00"));
    }
}
