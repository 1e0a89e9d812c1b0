/*
 * Drives the app's main user jobs under Robolectric; each test starts from App.freshStart. Tests
 * build real activities and click views. They advance the main looper, or wait with
 * Backend.idleUntil where a request is involved. They then check the started intent, the latest
 * dialog or toast, the session, or saved preferences. Most tests first log in through
 * logInOnScreen and reach the home screen with mainMenu.
 */
package core;

import static core.CoreTestSupport.mainMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.App.clickPositive;
import static testsupport.App.deliverFix;
import static testsupport.App.gpsOn;
import static testsupport.App.grantRequested;
import static testsupport.App.latestDialog;
import static testsupport.App.logInOnScreen;
import static testsupport.App.message;
import static testsupport.App.title;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.tordario.jobdeskapps.activity.Login;
import com.tordario.jobdeskapps.activity.MainMenu;
import com.tordario.jobdeskapps.activity.MyJob;
import com.tordario.jobdeskapps.activity.PlannerMenu;
import com.tordario.jobdeskapps.activity.ServicesMenu;
import com.tordario.jobdeskapps.activity.Settings;
import com.tordario.jobdeskapps.activity.WelcomeScreen;
import com.tordario.jobdeskapps.activity.leave.LeaveMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.core.CallHelper;
import app.core.PermissionChecker;
import app.core.UserSession;
import app.database.FieldServiceDatabase;
import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

/** One test per core job C1-C11, each from the screen the app reaches it on. */
@RunWith(RobolectricTestRunner.class)
public class CoreJobsTest {
    /**
     * Aliases used to build the grant results passed to onRequestPermissionsResult in c11.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    private static final int DENIED = PackageManager.PERMISSION_DENIED;

    @Before
    public void setUp() {
        App.freshStart();
    }

    @After
    public void tearDown() {
        Backend.stop();
        // The splash screen installs a default handler (see c5); clearing it here stops a later
        // test from sending crashes into it.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void c1_splashShowsLogoThenOpensMainMenuAfter2567ms() {
        // setup() takes the activity through create, start and resume, so the logo visibility is
        // checked in the resumed state.
        WelcomeScreen splash = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.imgNE).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.imgBD).getVisibility());

        // Advancing the main looper clock by 2567 ms runs every task posted with that delay or
        // less. By then the splash must have started MainMenu and be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2567));
        assertEquals(MainMenu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void c2_loggedOutUserIsSentToLoginAndRightPasswordSavesSession() {
        MainMenu menu = mainMenu().get();
        // With no session, creating MainMenu starts Login right away; that intent is reused to
        // build the login activity.
        Intent toLogin = shadowOf(menu).getNextStartedActivity();
        assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());

        Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.etUserCode)).setText("tech01");
        ((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
        login.findViewById(R.id.bLogin).performClick();
        // Waits until the login button is enabled again, which the test treats as the end of the
        // failed request.
        Backend.idleUntil(() -> login.findViewById(R.id.bLogin).isEnabled());
        assertEquals("Failed", title(latestDialog()));
        assertEquals("Invalid user code or password", message(latestDialog()));
        assertFalse(UserSession.getInstance(login).isLoggedIn());

        ((EditText) login.findViewById(R.id.etPassword)).setText("tech1");
        login.findViewById(R.id.bLogin).performClick();
        // A correct login is detected by the session becoming logged in, not by a dialog.
        Backend.idleUntil(() -> UserSession.getInstance(login).isLoggedIn());
        UserSession session = UserSession.getInstance(login);
        // The stored user code is upper case although it was typed in lower case.
        assertEquals("TECH01", session.getUserCode());
        assertEquals("Daniel Lim", session.getUsername());
        assertTrue(session.hasRole("26"));
        assertTrue(session.hasFunctionRole("2401"));
        assertEquals(MainMenu.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void c3_newerServerVersionShowsNoticeWithStoreIntent() {
        logInOnScreen("TECH01", "tech1");
        // The server config is changed before MainMenu starts, so the version check made on
        // startup sees the new values.
        CoreTestSupport.serverConfig().put("VersionCode", "74");
        CoreTestSupport.serverConfig().put("VersionName", "1.18 Build 12000");

        MainMenu menu = mainMenu().get();
        // The dialog appears only after the backend answers, so the test waits for that title
        // instead of checking at once.
        Backend.idleUntil(() -> latestDialog() != null && "New Version Available".equals(title(latestDialog())));
        assertTrue(message(latestDialog()).contains("Helpdesk version 1.18 Build 12000 is available now"));

        clickPositive(latestDialog());
        // The positive button must open the store page as an ACTION_VIEW intent carrying the app's
        // package id.
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=my.com.ne.jobdeskapps", store.getDataString());
    }

    @Test
    public void c4_homeButtonsOpenTheirScreensAndManagerGetsLeaveMenu() {
        logInOnScreen("MGR01", "manager1");
        MainMenu menu = mainMenu().get();
        // A manager login shows the leave button and hides the check button.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.bMyLeave).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btnCheck).getVisibility());

        // Each assertOpens clicks and then removes the next started intent, so the checks do not
        // interfere with each other.
        assertOpens(menu, R.id.bMyJob, MyJob.class);
        assertOpens(menu, R.id.bMyServices, ServicesMenu.class);
        assertOpens(menu, R.id.bMyPlanner, PlannerMenu.class);
        assertOpens(menu, R.id.bMyLeave, LeaveMenu.class);
    }

    @Test
    public void c5_savedErrorsAreUploadedOneByOneAndDeleted() {
        // A crash lands in ErrorStorage through the handler the splash screen registers.
        Robolectric.buildActivity(WelcomeScreen.class).setup();
        // Calling the default handler by hand records two crashes in order without ending the test
        // thread.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("first crash"));
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("second crash"));
        logInOnScreen("TECH01", "tech1");

        MainMenu menu = mainMenu().get();
        // The item is expected to be visible while errors are stored, and hidden once they have
        // been uploaded and deleted.
        assertTrue(shadowOf(menu).getOptionsMenu().findItem(R.id.action_error_report).isVisible());
        shadowOf(menu).clickMenuItem(R.id.action_error_report);
        assertEquals("Send Reports", title(latestDialog()));
        clickPositive(latestDialog());

        // The toast marks the end of the upload. The checks below then confirm two reports in
        // their saved order with the user code attached, and an empty local error table.
        Backend.idleUntil(() -> "Error Report has been sent".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, CoreTestSupport.serverErrorReports().size());
        assertEquals("first crash", CoreTestSupport.serverErrorReports().get(0).get("ErrorMsg"));
        assertEquals("TECH01", CoreTestSupport.serverErrorReports().get(0).get("UserCode"));
        FieldServiceDatabase database = new FieldServiceDatabase(menu);
        assertEquals(0, database.countErrors());
        database.close();
        assertFalse(shadowOf(menu).getOptionsMenu().findItem(R.id.action_error_report).isVisible());
    }

    @Test
    public void c6_settingsKeepNativeLocatorWithoutPlayServicesAndSaveChecks() {
        logInOnScreen("TECH01", "tech1");
        MainMenu menu = mainMenu().get();
        shadowOf(menu).clickMenuItem(R.id.action_settings);
        Intent toSettings = shadowOf(menu).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, toSettings).setup().get();
        // The test device has no Play Services, so the native locator starts out selected.
        assertTrue(((RadioButton) settings.findViewById(R.id.rNative)).isChecked());

        settings.findViewById(R.id.rGoogle).performClick();
        // Choosing the Google locator is refused with a toast, and the selection stays on native.
        assertTrue(ShadowToast.showedToast("Google Locator cannot be set because this device doesn't have Google Play Service."));
        assertTrue(((RadioButton) settings.findViewById(R.id.rNative)).isChecked());
        settings.findViewById(R.id.cbMapType).performClick();
        assertEquals("Map Enabled", ShadowToast.getTextOfLatestToast());

        SharedPreferences prefs = settings.getSharedPreferences("userSetting", Context.MODE_PRIVATE);
        // With a default of 0, this passes only if the settings screen actually wrote the locator
        // type.
        assertEquals(1001, prefs.getInt("locatortype", 0));
        assertTrue(prefs.getBoolean("CheckLocationMap", false));
        // Reading with a default of true shows the address flag was written as false, not just
        // left out.
        assertFalse(prefs.getBoolean("CheckLocationAddress", true));
    }

    @Test
    public void c7_logoutClearsSessionAndShowsLogin() {
        logInOnScreen("TECH01", "tech1");
        MainMenu menu = mainMenu().get();
        shadowOf(menu).clickMenuItem(R.id.action_logout);
        assertEquals("Do you want Logout?", message(latestDialog()));
        clickPositive(latestDialog());

        assertFalse(UserSession.getInstance(menu).isLoggedIn());
        // Logging out leaves an empty user code, not the previous one.
        assertEquals("", UserSession.getInstance(menu).getUserCode());
        assertEquals(Login.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void c8_secondBackWithinTwoSecondsOpensExitDialogAndYesEndsTheTask() {
        logInOnScreen("TECH01", "tech1");
        MainMenu menu = mainMenu().get();
        menu.onBackPressed();
        assertEquals("Press \"BACK\" again to exit", ShadowToast.getTextOfLatestToast());
        // 1500 ms is inside the two-second window, so the second back press opens the exit dialog
        // instead of repeating the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        menu.onBackPressed();

        AlertDialog exit = latestDialog();
        assertEquals("Exit?\n(Your account will remain logged in)", message(exit));
        clickPositive(exit);
        assertTrue(menu.isFinishing());
        // Exiting finishes the screen but keeps the session, as the dialog text says.
        assertTrue(UserSession.getInstance(menu).isLoggedIn());
    }

    @Test
    public void c9_checkLocationShowsLatLongWithoutPlayServices() {
        logInOnScreen("TECH01", "tech1");
        MainMenu menu = mainMenu().get();
        // The returned LocationManager is the one deliverFix feeds a position into below.
        LocationManager locationManager = gpsOn(menu);

        shadowOf(menu).clickMenuItem(R.id.action_check_location);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(menu).getLastRequestedPermission().requestedPermissions);
        grantRequested(menu);
        // The dialog joins latitude and longitude with a comma and a space: 3.139 and 101.6869
        // give "3.139, 101.6869".
        deliverFix(locationManager, 3.139, 101.6869);

        assertEquals("Current Position", title(latestDialog()));
        assertEquals("3.139, 101.6869", message(latestDialog()));
    }

    @Test
    public void c10_callCleansTheNumberAndStartsActionCall() {
        logInOnScreen("TECH01", "tech1");
        MainMenu screen = mainMenu().get();
        // The dash and the space are removed before dialling, so "012-300 0002" becomes
        // tel:0123000002.
        CallHelper.makeCall(screen, "012-300 0002");
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // The call starts only after the CALL_PHONE grant is returned.
        grantRequested(screen);

        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0123000002", call.getDataString());
    }

    @Test
    public void c11_permissionResultsAreReportedPerSlotWithDenialToast() {
        logInOnScreen("TECH01", "tech1");
        MainMenu screen = mainMenu().get();
        boolean[][] reported = new boolean[1][];
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The callback result is caught in a one-slot array because a lambda cannot assign a local
        // variable.
        new PermissionChecker().requestPermissions(screen, asked, grants -> reported[0] = grants);
        screen.onRequestPermissionsResult(0, asked, new int[]{GRANTED, DENIED, DENIED});

        // The checker reports a six-slot array rather than one entry per asked permission. With
        // the first permission granted and the other two denied, only index 3 is true.
        assertArrayEquals(new boolean[]{false, false, false, true, false, false}, reported[0]);
        // The toast names only the denied permissions, joined with "and".
        assertEquals("Phone State and Storage permissions have been denied.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks a home button and checks that the next started intent targets the given activity.
     * getNextStartedActivity removes that intent, so later calls do not see it.
     */
    private static void assertOpens(MainMenu menu, int buttonId, Class<?> screen) {
        menu.findViewById(buttonId).performClick();
        assertEquals(screen.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
