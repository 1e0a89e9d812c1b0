/*
 * Checks, under Robolectric and against the stub backend, the rules that login, the main menu, the
 * session, calls, day counting and job-number input must keep. These are refusals on bad input,
 * branches taken on key presses and timing, and what survives or is dropped across logout. Each
 * test starts from App.freshStart and ends by stopping the backend and clearing the default
 * uncaught-exception handler, so no state carries into the next test. Screens are built with
 * Robolectric and driven by clicks, menu items and looper idling. Dialog outcomes are read through
 * App's latestDialog, title and message helpers, and server-side settings through CoreTestSupport.
 */
package core;

import static core.CoreTestSupport.mainMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.App.clickPositive;
import static testsupport.App.latestDialog;
import static testsupport.App.logInOnScreen;
import static testsupport.App.message;
import static testsupport.App.title;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.tordario.jobdeskapps.activity.Login;
import com.tordario.jobdeskapps.activity.MainMenu;
import com.tordario.jobdeskapps.activity.WelcomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.TimeZone;

import app.core.CallHelper;
import app.core.DateUtils;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.database.FieldServiceDatabase;
import app.model.UserInfo;
import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

/** The refusals and branches the core jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Before
    public void setUp() {
        // Every test relies on the start this gives; tests that need a session log in themselves.
        App.freshStart();
    }

    @After
    public void tearDown() {
        // This also runs after a test has already stopped the stub itself, as the failed-upload
        // test does.
        Backend.stop();
        // The crash test fires whatever default handler is in place. Resetting it to null keeps
        // that handler from catching failures in later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void errorsSavedByACrashAreOfferedOnMainMenuAfterTheSplash() {
        // Once the splash is built, a default handler must be set, or the next line would throw a
        // NullPointerException. Calling it directly records the crash without ending the test
        // thread.
        WelcomeScreen splash = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("crash"));
        // With a session in place, the activity the splash starts next is the one the test then
        // builds as MainMenu from toMenu.
        logInOnScreen("TECH01", "tech1");

        // Runs the main looper far enough for the splash's delayed start to fire. The test only
        // needs the wait to pass that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2567));
        Intent toMenu = shadowOf(splash).getNextStartedActivity();
        // The saved crash reaches MainMenu as the iserror extra, and MainMenu answers it, after
        // idling, with the Error Report dialog.
        assertTrue(toMenu.getBooleanExtra("iserror", false));
        Robolectric.buildActivity(MainMenu.class, toMenu).setup();
        App.idle();
        assertEquals("Error Report", title(latestDialog()));
    }

    @Test
    public void loginWithBothFieldsEmptyIsRefused() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.bLogin).performClick();
        assertEquals("Empty Usercode and Password", title(latestDialog()));
        assertEquals("Please enter your Usercode and Password.", message(latestDialog()));
        // The refusal stops at the dialog and leaves the button enabled, so the user can fill the
        // fields and try again.
        assertTrue(login.findViewById(R.id.bLogin).isEnabled());
    }

    @Test
    public void loginScreenShowsNewerVersionNotice() {
        // The installed build is 73, as the version test below shows, so a server VersionCode of
        // 80 is newer and Login must show the notice once its check returns.
        CoreTestSupport.serverConfig().put("VersionCode", "80");
        Robolectric.buildActivity(Login.class).setup();
        // idleUntil is the assertion here: it keeps the looper and backend running until the
        // notice has appeared.
        Backend.idleUntil(() -> latestDialog() != null && "New Version Available".equals(title(latestDialog())));
    }

    @Test
    public void enterKeyStartsLoginButHomeKeyDoesNot() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText password = login.findViewById(R.id.etPassword);
        ((EditText) login.findViewById(R.id.etUserCode)).setText("tech02");
        password.setText("tech2");

        // HOME returns false, leaving the key unhandled. ENTER returns true and starts the same
        // login the button does.
        assertFalse(login.onKey(password, KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME)));
        assertTrue(login.onKey(password, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        Backend.idleUntil(() -> UserSession.getInstance(login).isLoggedIn());
        assertEquals("TECH02", UserSession.getInstance(login).getUserCode());
    }

    @Test
    public void keptUserCodeSurvivesLogoutAndIsRestoredOnLogin() {
        // Ticking chkKeepUser before logging in is what lets the user code outlive logout.
        Login first = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) first.findViewById(R.id.etUserCode)).setText("tech01");
        ((EditText) first.findViewById(R.id.etPassword)).setText("tech1");
        ((CheckBox) first.findViewById(R.id.chkKeepUser)).setChecked(true);
        first.findViewById(R.id.bLogin).performClick();
        Backend.idleUntil(() -> UserSession.getInstance(first).isLoggedIn());

        MainMenu menu = mainMenu().get();
        // Logout asks first; the session ends only after clickPositive confirms.
        shadowOf(menu).clickMenuItem(R.id.action_logout);
        clickPositive(latestDialog());
        assertFalse(UserSession.getInstance(menu).isLoggedIn());

        // The Login built from the intent MainMenu started on logout must refill the upper-cased
        // code and keep the box ticked.
        Login again = Robolectric.buildActivity(Login.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        assertEquals("TECH01", ((EditText) again.findViewById(R.id.etUserCode)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.chkKeepUser)).isChecked());
    }

    @Test
    public void leaveButtonHiddenForUserWithoutRole1OrSubordinates() {
        logInOnScreen("TECH02", "tech2");
        MainMenu menu = mainMenu().get();
        // GONE rather than INVISIBLE, so the button takes no space in the layout either.
        assertEquals(View.GONE, menu.findViewById(R.id.bMyLeave).getVisibility());
    }

    @Test
    public void failedUploadKeepsTheErrorRows() {
        logInOnScreen("TECH01", "tech1");
        MainMenu menu = mainMenu().get();
        // This is a second handle on the same local database, used to plant an error row and later
        // count it.
        FieldServiceDatabase database = new FieldServiceDatabase(menu);
        database.saveError("kept report");
        // Stopping the stub before the upload makes the upload fail, which is the case under test.
        Backend.stop();

        shadowOf(menu).clickMenuItem(R.id.action_error_report);
        clickPositive(latestDialog());
        Backend.idleUntil(() -> "Failed".equals(title(latestDialog())));
        // The row count staying at 1 shows a failed send deletes nothing.
        assertEquals(1, database.countErrors());
        database.close();
    }

    @Test
    public void backPressesMoreThanTwoSecondsApartOnlyToast() {
        logInOnScreen("TECH01", "tech1");
        MainMenu menu = mainMenu().get();
        menu.onBackPressed();
        // 2001 ms puts the second press just past two seconds after the first. The second press
        // must then only toast again, with no Exit? dialog and no finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2001));
        menu.onBackPressed();
        assertTrue(latestDialog() == null || !message(latestDialog()).startsWith("Exit?"));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void callRefusesBadNumbersAndDeniedPermission() {
        logInOnScreen("TECH01", "tech1");
        MainMenu screen = mainMenu().get();
        String[] call = {Manifest.permission.CALL_PHONE};
        // Permission is granted up front so the first two cases reach the number check. The
        // permission result is then delivered by hand with request code 0.
        shadowOf(screen.getApplication()).grantPermissions(call);

        CallHelper.makeCall(screen, "(555) 123");
        screen.onRequestPermissionsResult(0, call, new int[]{PackageManager.PERMISSION_GRANTED});
        // Spaces are stripped before the check, as the toast shows "(555)123". The later case does
        // the same: "12 345" comes back as 12345, and both are refused.
        assertEquals("Invalid number : (555)123", ShadowToast.getTextOfLatestToast());

        CallHelper.makeCall(screen, "12 345");
        screen.onRequestPermissionsResult(0, call, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Invalid number : 12345", ShadowToast.getTextOfLatestToast());

        CallHelper.makeCall(screen, "0123000002");
        // Here the number itself passes, but a denied result must still block dialling. The loop
        // drains every started intent and checks none of them is ACTION_CALL.
        screen.onRequestPermissionsResult(0, call, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
        }
    }

    @Test
    public void savedUserDetailsKeepNoPassword() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        UserInfo user = new UserInfo();
        user.userCode = "TECH01";
        user.password = "tech1";
        // The user passed in carries a password. Even so, the userDetails preferences must hold no
        // password key and read back an empty password, while keeping the user code.
        UserSession.getInstance(login).saveUserDetails(user);
        UserSession.getInstance(login).setLoggedIn(true);

        assertFalse(login.getSharedPreferences("userDetails", Context.MODE_PRIVATE).contains("password"));
        assertEquals("", UserSession.getInstance(login).getUserDetails().password);
        assertEquals("TECH01", UserSession.getInstance(login).getUserDetails().userCode);
    }

    @Test
    public void leaveDaysAcrossASpringClockChangeCountEveryDay() {
        TimeZone zone = TimeZone.getDefault();
        // New York springs forward one night, making one day 23 hours long. A day count taken from
        // millisecond differences would come up short across it.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            // Both end days are counted, so two midnights two days apart give 3. Swapping the
            // arguments gives the same 3.
            assertEquals(3, DateUtils.daysBetween("2026-03-07 00:00:00", "2026-03-09 00:00:00"));
            assertEquals(3, DateUtils.daysBetween("2026-03-09 00:00:00", "2026-03-07 00:00:00"));
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void jobNumberInputReturnsTheFormattedNumber() {
        Login screen = Robolectric.buildActivity(Login.class).setup().get();
        String[] reply = new String[1];
        // The callback receives the formatted number and a success flag, joined here into one
        // string for a single assertion.
        new ServiceFormDialogs(screen).showJobServiceInput(1, "Job Service No", "", "", (result, success) -> reply[0] = result + " " + success);
        AlertDialog input = latestDialog();
        ((EditText) shadowOf(input).getView()).setText("123");
        clickPositive(input);
        assertEquals("JS.000.123 true", reply[0]);
    }

    @Test
    public void loginShowsThePackageVersionAndStaysUsableAfterALogin() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // Version name 1.17 and version code 73 render as "Version 1.17 Build 73".
        assertEquals("Version 1.17 Build 73", ((TextView) login.findViewById(R.id.tvAppVersion)).getText().toString());

        ((EditText) login.findViewById(R.id.etUserCode)).setText("tech01");
        ((EditText) login.findViewById(R.id.etPassword)).setText("tech1");
        login.findViewById(R.id.bLogin).performClick();
        Backend.idleUntil(() -> UserSession.getInstance(login).isLoggedIn());
        // After a successful login the button and password field are enabled again, so the screen
        // is usable if the user returns to it.
        assertTrue(login.findViewById(R.id.bLogin).isEnabled());
        assertTrue(login.findViewById(R.id.etPassword).isEnabled());
    }
}
