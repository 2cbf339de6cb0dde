/*
 * Covers maintenance tasks and points of interest from the dashboard, checking most changes after
 * going back and opening the list again, loaded from the server. Helpers open the task list from
 * the maintenance menu and fill form fields through their TextInputLayouts. They also pick a
 * vehicle and a date through the dialogs the task form shows by tag, and confirm deletions in the
 * alert dialog. Lists are searched row by row through their adapters, because rows that are not
 * shown have no view in the tree. The texts typed include &, # and +, and they must come back from
 * the server unchanged.
 */
package com.weldaTo.trackingSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.weldaTo.trackingSystem.appDataModels.UserVehiclesModel;
import com.weldaTo.trackingSystem.appFragments.appBase.MainDashBoardFragment;
import com.weldaTo.trackingSystem.appFragments.maintenance.MaintenanceFragment;
import com.weldaTo.trackingSystem.appFragments.maintenance.TaskFormFragment;
import com.weldaTo.trackingSystem.appFragments.maintenance.TaskListFragment;
import com.weldaTo.trackingSystem.appFragments.maintenance.TaskNotificationFragment;
import com.weldaTo.trackingSystem.appFragments.maintenance.VehicleListDialogFragment;
import com.weldaTo.trackingSystem.appFragments.pointOfInterest.POIFormFragment;
import com.weldaTo.trackingSystem.appFragments.pointOfInterest.POIListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Maintenance tasks and points of interest, from the dashboard of a logged-in user. */
public class MaintenanceAndPoiTest extends AppTestBase {

    /**
     * Positions of the dashboard tiles, counted from 0 in the grid's adapter.
     */
    private static final int MAINTENANCE = 2;
    private static final int POI = 3;

    /** Taps a dashboard tile once the dashboard shows its tiles. */
    private void tile(int position) {
        waitForScreen(MainDashBoardFragment.class);
        // The grid has no adapter until the tiles load, so a click before then would find no item.
        waitUntil("dashboard tiles", () -> ((AdapterView<?>) activity.findViewById(R.id.dashboardGV)).getAdapter() != null);
        clickItem(R.id.dashboardGV, position);
    }

    /** From the maintenance menu (or a screen opened from it): its task list, loaded from the server. */
    private void openTasks() {
        waitForScreen(MaintenanceFragment.class);
        // The title may still read "Manage tasks": wait for the button's label to arrive.
        waitUntil("manage tasks button", () -> activity.findViewById(R.id.manageTasksBtn).hasOnClickListeners());
        click(R.id.manageTasksBtn);
        waitForScreen(TaskListFragment.class);
        waitForText("Add task");
    }

    /** The field TextUtil put into the container with this id. */
    private EditText field(int containerId) {
        // Each form field is child 0 of its container and is wrapped in a TextInputLayout; the
        // cast fails if a container holds anything else first.
        return ((TextInputLayout) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0)).getEditText();
    }

    /** The first row of the list whose texts (one a line) contain the given text, made by its adapter; null if none. */
    private View row(int listId, String text) {
        ListView list = activity.findViewById(listId);
        // The loop condition stops at once when the list or its adapter is missing, so row returns
        // null instead of throwing while a screen loads, and waitForRow can poll it.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // The row's texts are joined by newlines, so "Garden Gate\nCustomer" fixes both lines
            // and their order. The first match wins, and "Brake check" also matches the row "Brake
            // check front".
            if (texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    /** Rows off the screen are not in the view tree, so lists are checked through their adapters. */
    private void waitForRow(int listId, String text) {
        waitUntil("row \"" + text + "\"", () -> row(listId, text) != null);
    }

    private String texts(View view) {
        // Unlike texts() in AppTestBase, this ignores visibility and empty texts: an empty
        // TextView adds a lone newline, which would split two expected lines apart.
        String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    private void clickInRow(int listId, String rowText, int buttonId) {
        waitForRow(listId, rowText);
        // A fresh row view is built after the wait, and the click reaches whatever listener the
        // adapter set on that button.
        row(listId, rowText).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        // The positive button of the latest alert dialog is pressed; in these tests that dialog is
        // the delete confirmation.
        alertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickVehicle(String name) {
        click(R.id.vehicleBtn);
        // The dialog is found by its tag, vehicleList. Every row whose TrackerName equals name is
        // clicked, with i passed as both position and id.
        VehicleListDialogFragment dialog = (VehicleListDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("vehicleList");
        waitUntil("vehicles", () -> dialog.getView() != null && ((ListView) dialog.getView().findViewById(R.id.vehicleListView)).getAdapter() != null);
        ListView list = dialog.getView().findViewById(R.id.vehicleListView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((UserVehiclesModel.Vehicle) list.getAdapter().getItem(i)).TrackerName.equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickDate(Calendar day) {
        click(R.id.taskDateBtn);
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("taskDate");
        waitUntil("date picker", () -> picker.getView() != null);
        // Calendar.MONTH is already zero-based, as the picker wants, so unlike a LocalDate it
        // needs no adjustment.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getView().findViewById(R.id.done).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tasksAreAddedEditedAndDeletedAndDueOnesNotified() {
        loginToDashboard();
        tile(MAINTENANCE);
        waitForScreen(MaintenanceFragment.class);
        // The notifications come first: the tyre rotation for Van B is due at 8000 km, while the
        // oil change for Truck A is expected to be absent.
        waitForText("Task notifications");
        click(R.id.taskNotificationBtn);
        waitForScreen(TaskNotificationFragment.class);
        waitForText("Tyre rotation for Van B is due: 8000 km reached.");
        assertFalse(texts().contains("Oil change at 15000"));
        back();
        openTasks();
        // Rows read name (type), vehicle, due line: kilometre tasks read "Due at km", and dated
        // ones read "Due on" with yyyy-MM-dd.
        waitForRow(R.id.taskLv, "Oil change at 15000 (Oil change)\nTruck A\nDue at km 15000");

        click(R.id.addTaskBtn);
        waitForScreen(TaskFormFragment.class);
        waitForText("Select vehicle");
        pickVehicle("Car C");
        ((Spinner) activity.findViewById(R.id.taskTypeSp)).setSelection(3);
        field(R.id.taskNameEdt).setText("Brake check");
        field(R.id.taskDescriptionEdt).setText("Pads & discs #2 + rotors");
        ((Spinner) activity.findViewById(R.id.taskNatureSp)).setSelection(1);
        Calendar day = Calendar.getInstance();
        day.set(2099, Calendar.JUNE, 1);
        pickDate(day);
        click(R.id.saveTaskBtn);
        waitForScreen(TaskListFragment.class);
        waitForRow(R.id.taskLv, "Brake check (General service)\nCar C\nDue on 2099-06-01");

        clickInRow(R.id.taskLv, "Brake check", R.id.editTaskBtn);
        waitForScreen(TaskFormFragment.class);
        waitForText("Car C");
        // Editing loads the saved task into the form, and the description with &, # and + must
        // come back exactly as typed.
        assertEquals("Brake check", field(R.id.taskNameEdt).getText().toString());
        assertEquals("Pads & discs #2 + rotors", field(R.id.taskDescriptionEdt).getText().toString());
        field(R.id.taskNameEdt).setText("Brake check front");
        click(R.id.saveTaskBtn);
        waitForScreen(TaskListFragment.class);
        // Going back and reopening makes the list come from a new load rather than from the one
        // shown after the save.
        back();
        openTasks();
        waitForRow(R.id.taskLv, "Brake check front (General service)\nCar C\nDue on 2099-06-01");

        clickInRow(R.id.taskLv, "Brake check front", R.id.deleteTaskBtn);
        confirm();
        waitUntil("deleted", () -> "The task is deleted.".equals(ShadowToast.getTextOfLatestToast()));
        back();
        openTasks();
        waitForRow(R.id.taskLv, "Oil change at 15000");
        // row returns null when no row matches, which is how the deletion is confirmed.
        assertNull(row(R.id.taskLv, "Brake check"));
    }

    /** A task turned from kilometres to a date that has passed is due, and is notified by its date. */
    @Test
    public void aTaskWhoseDateHasPassedShowsInTheNotifications() {
        loginToDashboard();
        tile(MAINTENANCE);
        openTasks();
        clickInRow(R.id.taskLv, "Oil change at 15000", R.id.editTaskBtn);
        waitForScreen(TaskFormFragment.class);
        waitForText("Truck A");
        ((Spinner) activity.findViewById(R.id.taskNatureSp)).setSelection(1);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(yesterday);
        click(R.id.saveTaskBtn);
        waitForScreen(TaskListFragment.class);
        back();
        waitForScreen(MaintenanceFragment.class);
        waitForText("Task notifications");
        click(R.id.taskNotificationBtn);
        waitForScreen(TaskNotificationFragment.class);
        waitForText("Oil change at 15000 for Truck A was due on " + String.format("%tF", yesterday) + ".");
    }

    @Test
    public void pointsOfInterestAreAddedEditedAndDeleted() {
        loginToDashboard();
        tile(POI);
        waitForScreen(POIListFragment.class);
        waitForText("Head office");

        click(R.id.addPoiBtn);
        waitForScreen(POIFormFragment.class);
        waitForText("Save");
        ((Spinner) activity.findViewById(R.id.poiTypeSp)).setSelection(3);
        field(R.id.poiNameEdt).setText("Garden Gate");
        field(R.id.poiLatitudeEdt).setText("24.71");
        field(R.id.poiLongitudeEdt).setText("46.68");
        field(R.id.poiRadiusEdt).setText("100");
        click(R.id.savePoiBtn);
        waitForScreen(POIListFragment.class);
        waitForRow(R.id.poiLv, "Garden Gate\nCustomer");

        clickInRow(R.id.poiLv, "Garden Gate", R.id.editPoiBtn);
        waitForScreen(POIFormFragment.class);
        waitForText("Save");
        assertEquals("24.71", field(R.id.poiLatitudeEdt).getText().toString());
        field(R.id.poiNameEdt).setText("Garden Gate #2 & Sons + Co");
        // The new name and the keywords both carry &, # and +.
        field(R.id.poiKeywordsEdt).setText("gate & #2 + east");
        click(R.id.savePoiBtn);
        waitForScreen(POIListFragment.class);
        back();
        tile(POI);
        waitForScreen(POIListFragment.class);
        waitForRow(R.id.poiLv, "Garden Gate #2 & Sons + Co\nCustomer");
        // The pois record is looked up by its new name, and its keywords must equal exactly what
        // was typed.
        assertEquals("gate & #2 + east", server.find("pois", "poiName", "Garden Gate #2 & Sons + Co").get("keywords").getAsString());

        clickInRow(R.id.poiLv, "Garden Gate #2", R.id.deletePoiBtn);
        confirm();
        waitUntil("deleted", () -> "The point of interest is deleted.".equals(ShadowToast.getTextOfLatestToast()));
        back();
        tile(POI);
        waitForScreen(POIListFragment.class);
        waitForRow(R.id.poiLv, "Head office");
        assertNull(row(R.id.poiLv, "Garden Gate"));
    }

    @Test
    public void aPointWithoutANameShowsTheServersMessage() {
        loginToDashboard();
        tile(POI);
        waitForScreen(POIListFragment.class);
        waitForText("Add point");
        click(R.id.addPoiBtn);
        waitForScreen(POIFormFragment.class);
        waitForText("Save");
        // A name made only of spaces is expected to be rejected with the server's message. The
        // form stays open, and the server keeps its three points, none added.
        field(R.id.poiNameEdt).setText("  ");
        click(R.id.savePoiBtn);
        waitUntil("the server's message", () -> "Please enter the name of the point of interest.".equals(ShadowToast.getTextOfLatestToast()));
        waitForScreen(POIFormFragment.class);
        assertEquals(3, server.list("pois").size());
    }
}
