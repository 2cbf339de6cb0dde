/*
 * Covers the path from app start to a logged-in dashboard and back: picking a branch, logging in,
 * the contact and information screens opened from the login page, the dashboard tiles, the
 * settings drawer and both ways of logging out. Expected texts are looked up in the fake server's
 * label and message tables for user 1 rather than written into the tests, so the checks follow the
 * fixture data. Session state is read in two places: the user JSON the app keeps in its private
 * preferences, and the gcmRecordID the server keeps for user 1, which a login sets and a logout
 * empties. openLogin is the shared first step for tests that begin at the login screen.
 */
package com.weldaTo.trackingSystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaTo.trackingSystem.appActivities.AppBaseActivity;
import com.weldaTo.trackingSystem.appActivities.WeldaToApplication;
import com.weldaTo.trackingSystem.appFragments.appBase.AppBranchesFragment;
import com.weldaTo.trackingSystem.appFragments.appBase.ContactUsFragment;
import com.weldaTo.trackingSystem.appFragments.appBase.InformationFragment;
import com.weldaTo.trackingSystem.appFragments.appBase.LoginFragment;
import com.weldaTo.trackingSystem.appFragments.appBase.MainDashBoardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

/** Branches, login, contact us, information, dashboard, drawer and logout. */
public class StartAndLoginTest extends AppTestBase {

    private String label(String labelFor, String key) {
        // Looks a label up in user 1's label set for one screen; a missing key makes get return
        // null and the test fails with an exception.
        return server.labels("1", labelFor).get(key).getAsString();
    }

    private String storedUser() {
        // Reads the serialized user from the app's preferences file; an empty string means no user
        // is stored.
        return activity.getSharedPreferences("com.trackingApp", Context.MODE_PRIVATE).getString("user_model_key", "");
    }

    private String latestDialogMessage() {
        // Concatenating with an empty string turns the CharSequence into a String, so assertEquals
        // compares text and not object types.
        return "" + ((TextView) alertDialog().findViewById(android.R.id.message)).getText();
    }

    /** The edit text the contact form puts into a field's container. */
    private EditText field(int containerId) {
        // Each field's container holds a TextInputLayout as its first child, and the EditText is
        // taken from that layout.
        return ((TextInputLayout) ((ViewGroup) activity.findViewById(containerId)).getChildAt(0)).getEditText();
    }

    private GridView grid(int id) {
        return activity.findViewById(id);
    }

    /** From the app's start, picks the first branch and waits for the login screen's labels. */
    private void openLogin() {
        waitForScreen(AppBranchesFragment.class);
        // The grid gets an adapter only once the branch list has arrived, so clicking an item
        // earlier would find nothing to click.
        waitUntil("branches", () -> grid(R.id.branchesGV).getAdapter() != null);
        clickItem(R.id.branchesGV, 0);
        waitForScreen(LoginFragment.class);
        // Waiting for one known label confirms the labels request finished before the caller
        // starts typing or clicking.
        waitForText(label("login", "remmemberPassword"));
    }

    @Test
    public void startShowsTheServersBranchesWithTheirFlags() {
        waitForScreen(AppBranchesFragment.class);
        waitForText("Saudi Arabia");
        assertTrue(texts().contains("United Arab Emirates"));
        assertTrue(texts().contains(label("branches", "selectBranch")));
        // Polls both grid items, rebuilding each view from the adapter, until every flag bitmap
        // has the server's size rather than the placeholder's.
        waitUntil("flags", () -> {
            for (int i = 0; i < 2; i++) {
                View item = grid(R.id.branchesGV).getAdapter().getView(i, null, grid(R.id.branchesGV));
                BitmapDrawable flag = (BitmapDrawable) ((ImageView) item.findViewById(R.id.branchesFlagImgV)).getDrawable();
                // The server's flags are 48 x 32, unlike the loading placeholder.
                if (flag.getBitmap().getWidth() != 48 || flag.getBitmap().getHeight() != 32) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void pickingABranchStoresItsUrlAndOpensTheLabelledLogin() {
        waitForScreen(AppBranchesFragment.class);
        waitUntil("branches", () -> grid(R.id.branchesGV).getAdapter() != null);
        clickItem(R.id.branchesGV, 1);
        waitForScreen(LoginFragment.class);
        // Item 1 is the second branch, so its path uae/ is joined to the fake server's base URL
        // and stored as the app's base URL.
        assertEquals(server.baseUrl() + "uae/", WeldaToApplication.mPref.getBaseUrl());
        waitForText(label("login", "remmemberPassword"));
        assertTrue(texts().contains(label("login", "country")));
        // The username label also appears as the field's hint.
        assertEquals(label("login", "username"), "" + ((EditText) activity.findViewById(R.id.edtUsername)).getHint());
    }

    @Test
    public void rightLoginOpensTheDashboardAndWrongOneShowsTheServersMessage() {
        // A wrong password must show the server's wrongLogin message for user 1 as a toast and
        // leave the login screen in front.
        login("demo", "wrong");
        waitUntil("message", () -> server.message("1", "wrongLogin").equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof LoginFragment);

        // Only the password is typed again, so the username from the failed attempt is reused.
        type(R.id.edtPassword, "demo123");
        click(R.id.loginBtn);
        waitForScreen(MainDashBoardFragment.class);
        assertTrue(storedUser().contains("\"UserID\":\"1\""));
        // The credentials go in the body of a POST, never in a URL.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("POST ") && r.contains("logins2.php")));
        assertTrue(server.requests.stream().noneMatch(r -> r.contains("demo123")));
    }

    @Test
    public void emptyLoginFieldsShowTheErrorDialogAndSendNothing() {
        openLogin();
        // A username of only spaces must count as empty: the dialog shows and no login happens, so
        // gcmRecordID stays empty on the server.
        type(R.id.edtUsername, "  ");
        click(R.id.loginBtn);
        assertEquals(label("login", "enterCrecentials"), latestDialogMessage());
        assertEquals("", server.user("1").get("gcmRecordID").getAsString());

        // With labels that failed to load, the dialog still shows.
        alertDialog().dismiss();
        // From here the labels request is refused, so the login screen reached after changing
        // country has no labels, and the dialog shows an empty message.
        server.on("getLabels.php", q -> TrackingServer.reply("0", "No labels", null));
        click(R.id.changeCountryBtn);
        // Both the screen type and a loaded grid are checked before the branch is clicked.
        waitUntil("branches", () -> screen() instanceof AppBranchesFragment && grid(R.id.branchesGV).getAdapter() != null);
        clickItem(R.id.branchesGV, 0);
        waitForScreen(LoginFragment.class);
        waitUntil("labels refused", () -> "No labels".equals(ShadowToast.getTextOfLatestToast()));
        click(R.id.loginBtn);
        assertEquals("", latestDialogMessage());
    }

    @Test
    public void rememberedLoginSurvivesTheBackgroundAndARestart() {
        openLogin();
        type(R.id.edtUsername, "demo");
        type(R.id.edtPassword, "demo123");
        ((CheckBox) activity.findViewById(R.id.rememberChkBx)).setChecked(true);
        click(R.id.loginBtn);
        waitForScreen(MainDashBoardFragment.class);
        // Pausing and stopping sends the app to the background; unlike the unremembered case at
        // the end of this class, the user must stay stored.
        controller.pause().stop();

        // A new activity built from scratch restarts the app, which must open the dashboard by
        // itself with gcmRecordID still 1 on the server.
        controller = Robolectric.buildActivity(AppBaseActivity.class).setup();
        // The activity field is replaced so that the base class helpers search the new activity's
        // views.
        activity = controller.get();
        waitForScreen(MainDashBoardFragment.class);
        waitForText(label("dashboard", "coreTracking"));
        assertEquals("1", server.user("1").get("gcmRecordID").getAsString());
        assertTrue(storedUser().contains("\"UserID\":\"1\""));
    }

    @Test
    public void contactFormChecksItsFieldsAndSendsTheWholeMessage() {
        openLogin();
        click(R.id.contactBtn);
        waitForScreen(ContactUsFragment.class);
        waitForText(label("contactUs", "submit"));
        // Sending an empty form shows the contactUs errorMessage label in a dialog.
        click(R.id.contactSendBtn);
        assertEquals(label("contactUs", "errorMessage"), latestDialogMessage());
        // A name alone is not a whole form.
        alertDialog().dismiss();
        field(R.id.nameEdt).setText("Sara Ali");
        click(R.id.contactSendBtn);
        assertEquals(label("contactUs", "errorMessage"), latestDialogMessage());
        // No message may reach the server while the form is incomplete.
        assertEquals(0, server.list("contactMessages").size());

        // The name is set again and every other field is filled; the ampersand in the message
        // checks that the text arrives whole, as the assert below compares it in full.
        field(R.id.nameEdt).setText("Sara Ali");
        field(R.id.phoneEdt).setText("0501234567");
        field(R.id.emailEdt).setText("sara@example.com");
        field(R.id.subjectEdt).setText("Two trucks");
        field(R.id.messageEdt).setText("Please call me back about two trucks & a van");
        click(R.id.contactSendBtn);
        waitForScreen(LoginFragment.class);
        assertEquals("Please call me back about two trucks & a van",
                server.list("contactMessages").get(0).getAsJsonObject().get("message").getAsString());
        // After a send the app goes back to the login screen and toasts the server's contactSent
        // message.
        assertEquals(server.message("1", "contactSent"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void informationShowsTheCompanyTextAndContacts() {
        openLogin();
        click(R.id.infoBtn);
        waitForScreen(InformationFragment.class);
        waitForText(server.data.getAsJsonObject("company").get("info").getAsString());
        // Every contact value in the server's company object must appear among the screen's texts,
        // and the key becomes the failure message.
        for (String key : new String[]{"appTitle", "phone", "mobile", "email", "website"}) {
            assertTrue(key, texts().contains(server.data.getAsJsonObject("company").get(key).getAsString()));
        }
    }

    @Test
    public void dashboardShowsLabelledTilesWithBadgesAndUnlocksTheSettingsDrawer() {
        // The badge count is stored in preferences before the login, and the dashboard's alerts
        // tile, grid item 6, must show it.
        WeldaToApplication.mPref.setAlertBadgesCount("4");
        loginToDashboard();
        waitForText(label("dashboard", "coreTracking"));
        View alerts = grid(R.id.dashboardGV).getAdapter().getView(6, null, grid(R.id.dashboardGV));
        assertEquals(label("dashboard", "alerts"), ((TextView) alerts.findViewById(R.id.itemTitleTV)).getText().toString());
        TextView badge = alerts.findViewById(R.id.customBadgeText);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("4", badge.getText().toString());

        DrawerLayout drawer = activity.findViewById(R.id.mainDrawerLayout);
        // The drawer is locked until the dashboard unlocks it, so the test waits for that before
        // opening it.
        waitUntil("drawer unlocked", () -> drawer.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED);
        // On the dashboard this top-left toolbar image opens the drawer.
        click(R.id.actonBarTopBackImgV);
        RecyclerView nav = activity.findViewById(R.id.navDrawerRecyclerView);
        String[] keys = {"language", "timeZone", "speedMeter", "alarm", "logout"};
        // Waiting for position 4 makes sure all five rows are laid out before they are read.
        waitUntil("drawer rows", () -> nav.findViewHolderForAdapterPosition(4) != null);
        // The rows must appear in the order of keys, each with its settings label.
        for (int i = 0; i < keys.length; i++) {
            TextView row = nav.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.navRowText);
            assertEquals(label("settings", keys[i]), row.getText().toString());
        }
    }

    @Test
    public void logoutFromTheDrawerGoesBackToTheBranchesAndClearsTheSession() {
        loginToDashboard();
        assertEquals("1", server.user("1").get("gcmRecordID").getAsString());
        click(R.id.actonBarTopBackImgV);
        RecyclerView nav = activity.findViewById(R.id.navDrawerRecyclerView);
        waitUntil("logout row", () -> nav.findViewHolderForAdapterPosition(4) != null);
        // Position 4 is the logout row.
        nav.findViewHolderForAdapterPosition(4).itemView.performClick();
        waitForScreen(AppBranchesFragment.class);
        assertEquals("", storedUser());
        // A logout empties both the stored user and the server's gcmRecordID.
        assertEquals("", server.user("1").get("gcmRecordID").getAsString());
    }

    @Test
    public void goingToTheBackgroundLogsOutAnUnrememberedUser() {
        loginToDashboard();
        // Without the remember box, going to the background alone must log the user out; the wait
        // allows for the logout finishing after stop returns.
        controller.pause().stop();
        waitUntil("logout", () -> storedUser().isEmpty());
        assertEquals("", server.user("1").get("gcmRecordID").getAsString());
    }
}
