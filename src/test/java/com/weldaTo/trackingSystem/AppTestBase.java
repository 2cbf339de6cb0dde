package com.weldaTo.trackingSystem;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBranchesFragment;
import com.weldaTo.trackingSystem.appFragments.appBase.LoginFragment;
import com.weldaTo.trackingSystem.appFragments.appBase.MainDashBoardFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import trackingserver.TrackingServer;

/**
 * Starts a fresh tracking-server stand-in on the shipped data file for each test, points the app's base
 * URL preference at it and launches the app's start, AppBaseActivity, through the real manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected TrackingServer server;
    protected ActivityController<AppBaseActivity> controller;
    protected AppBaseActivity activity;

    @Before
    public void startServerAndApp() throws Exception {
        server = TrackingServer.start(dataFile(), 0);
        WeldaToApplication.mPref.setBaseUrl(server.baseUrl());
        WeldaToApplication.mPref.setDirectionsUrl(server.baseUrl() + "maps/api/directions/");
        controller = Robolectric.buildActivity(AppBaseActivity.class).setup();
        activity = controller.get();
    }

    protected String dataFile() {
        return TrackingServer.DEFAULT_DATA;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive on it), failing after 15 s. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for: " + what + "\nScreens: " + activity.getSupportFragmentManager().getFragments() + "\nScreen shows:\n" + texts());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The fragment shown in the activity's container. */
    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits until the container shows a resumed fragment of this type, and returns it. */
    protected <T extends Fragment> T waitForScreen(Class<T> type) {
        waitUntil("screen " + type.getSimpleName(), () -> type.isInstance(screen()) && screen().isResumed());
        return type.cast(screen());
    }

    /** Waits until some shown text contains the given text. */
    protected void waitForText(String text) {
        waitUntil("text \"" + text + "\"", () -> texts().contains(text));
    }

    /** The texts of the shown text views (buttons and fields included), one a line. */
    protected String texts() {
        StringBuilder sb = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private void collectTexts(View view, StringBuilder sb) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), sb);
            }
        }
    }

    /** Waits for the latest shown alert dialog (progress dialogs of requests may come after it). */
    protected AlertDialog alertDialog() {
        waitUntil("an alert dialog", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()));
        AlertDialog latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                latest = (AlertDialog) d;
            }
        }
        return latest;
    }

    /** Clicks a view of the activity by id and runs the main looper. */
    protected void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks row i of an adapter view (list or grid) of the activity. */
    protected void clickItem(int adapterViewId, int i) {
        AdapterView<?> list = activity.findViewById(adapterViewId);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(int editTextId, String text) {
        ((EditText) activity.findViewById(editTextId)).setText(text);
    }

    /** From the app's start: picks the first branch and logs in through the login screen. */
    protected void login(String user, String password) {
        waitForScreen(AppBranchesFragment.class);
        waitUntil("branches", () -> ((AdapterView<?>) activity.findViewById(R.id.branchesGV)).getAdapter() != null);
        clickItem(R.id.branchesGV, 0);
        waitForScreen(LoginFragment.class);
        type(R.id.edtUsername, user);
        type(R.id.edtPassword, password);
        click(R.id.loginBtn);
    }

    /** Logs in as the data file's first user and waits for the dashboard. */
    protected MainDashBoardFragment loginToDashboard() {
        login("demo", "demo123");
        return waitForScreen(MainDashBoardFragment.class);
    }

    /**
     * Presses back as the user does, and lets the screen's leaving animation end (the clock moves only when
     * told), so that the screen can be opened again.
     */
    protected void back() {
        String left = screen().getTag();
        activity.onBackPressed();
        waitUntil("back from " + left, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.getSupportFragmentManager().findFragmentByTag(left) == null;
        });
    }

    /** Writes a model through Java serialization, as an intent extra or a saved state would. */
    protected static void serialize(Object model) throws IOException {
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(model);
    }

    /** Opens a screen the way the app does, on the back stack. */
    protected <T extends Fragment> T open(T fragment) {
        AppBaseActivity.replaceFragmentByTag(activity, fragment, true);
        waitUntil("screen " + fragment.getClass().getSimpleName(), () -> fragment.isResumed());
        return fragment;
    }
}
