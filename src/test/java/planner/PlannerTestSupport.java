package planner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.core.app.ApplicationProvider;

import com.tordario.jobdeskapps.activity.Login;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.core.UserSession;
import my.com.ne.jobdeskapps.R;
import testsupport.Backend;

/** Login through the app's Login screen, dialog taps and a direct look at the stub's planners. */
final class PlannerTestSupport {
    private PlannerTestSupport() {
    }

    static void login(String userCode, String password) {
        Context app = ApplicationProvider.getApplicationContext();
        resetSession();
        // A device has an ANDROID_ID; the app sends part of it with each login.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        ((EditText) login.findViewById(R.id.etUserCode)).setText(userCode);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bLogin).performClick();
        Backend.idleUntil(() -> UserSession.getInstance(app).isLoggedIn()
            && userCode.equals(UserSession.getInstance(app).getUserCode()));
        // Drop the MainMenu start, so each test sees only the starts of its own screens.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
    }

    /** UserSession is a singleton holding the first test's preferences; a new test starts from a fresh one. */
    private static void resetSession() {
        try {
            java.lang.reflect.Field instance = UserSession.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The newest showing AlertDialog that is not a progress dialog. */
    static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) return (AlertDialog) d;
        }
        return null;
    }

    static void waitDialog() {
        Backend.idleUntil(() -> dialog() != null);
    }

    static void tap(int which) {
        waitDialog();
        AlertDialog d = dialog();
        Button b = d.getButton(which);
        assertNotNull(b);
        b.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Answers the screen's last permission request with a grant, as the framework would. */
    static void grantAsked(android.app.Activity screen) {
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(screen.getApplication()).grantPermissions(asked);
        screen.onRequestPermissionsResult(0, asked, new int[asked.length]);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Grants location, says Yes to the locator's question and delivers a GPS fix. */
    static void locate(android.app.Activity screen, double latitude, double longitude) {
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        grantAsked(screen);
        tap(android.content.DialogInterface.BUTTON_POSITIVE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Posts to a stub script the way the app does and returns the reply text. */
    static String post(String script, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < keyValues.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("jobdesk.serverAddress") + script).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                return buf.toString("UTF-8");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The stub's planners of one requester and status, as FetchPlanner.php lists them. */
    static String plannersOf(String userCode, String status) {
        return post("FetchPlanner.php", "UserCode", userCode, "StatusCode", status, "Type", "0");
    }
}
