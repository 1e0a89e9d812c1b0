package forms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.core.PermissionChecker;
import app.core.UserSession;
import app.database.FieldServiceDatabase;
import app.request.MediaRequest;
import app.request.ServerApi;
import my.com.ne.jobdeskapps.R;
import stubserver.StubServer;
import testsupport.Backend;

/** Shared steps of the forms tests: a fresh backend, logging in, permissions and location fixes. */
final class FormsTestSupport {
    static StubServer server;

    private FormsTestSupport() {
    }

    /** Starts the stub and drops the app's singletons, which still hold an earlier test's application. */
    static void freshStart() {
        setStatic(UserSession.class, "instance", null);
        setStatic(ServerApi.class, "instance", null);
        setStatic(MediaRequest.class, "instance", null);
        setStatic(PermissionChecker.class, "denyCount", 0);
        server = Backend.start();
        Settings.Secure.putString(((Context) ApplicationProvider.getApplicationContext()).getContentResolver(),
                Settings.Secure.ANDROID_ID, "4f3c2b1a09e8d7c6");
    }

    static void end() {
        Backend.stop();
    }

    /** Logs in as the Login screen does: fetchUserData, then the session keeps the user. */
    static void logIn(String userCode, String password) {
        Context context = ApplicationProvider.getApplicationContext();
        boolean[] done = {false};
        ServerApi.getInstance(context).fetchUserData(userCode, password, (user, result, message, success) -> {
            if (success) {
                UserSession.getInstance(context).saveUserDetails(user);
                UserSession.getInstance(context).setLoggedIn(true);
            }
            done[0] = true;
        });
        Backend.idleUntil(() -> done[0]);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers, as the user on the system's permission screen would, every permission request the
     * screen has open: each is granted and its result comes back through the activity-result path.
     */
    static void grantPermissions(Activity activity) {
        ShadowActivity.IntentForResult asked = shadowOf(activity).peekNextStartedActivityForResult();
        while (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.intent.getAction())) {
            shadowOf(activity).getNextStartedActivityForResult();
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(activity.getApplication()).grantPermissions(names);
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            idle();
            asked = shadowOf(activity).peekNextStartedActivityForResult();
        }
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static LocationManager locationManager(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    static void simulateFix(LocationManager manager, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    /** The stage (SubmitBehaviour) of the local form of a job, or -1 when the device holds none. */
    static int localStage(Context context, String jobNo) {
        FieldServiceDatabase database = new FieldServiceDatabase(context);
        Cursor cursor = database.getServiceFormByJobNo(jobNo);
        int stage = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndex("SubmitBehaviour")) : -1;
        cursor.close();
        database.close();
        return stage;
    }

    static int localFormCount(Context context) {
        FieldServiceDatabase database = new FieldServiceDatabase(context);
        int count = database.countServiceForms();
        database.close();
        return count;
    }

    /** The stub's rows of one table (forms, files, drivers ...). */
    @SuppressWarnings("unchecked")
    static <T> T store(String name) {
        return (T) get(get(server, "store"), name);
    }

    @SuppressWarnings("unchecked")
    static Map<String, String> serverForm(String jobNo) {
        for (Object row : (List<Object>) store("forms")) {
            Map<String, String> form = (Map<String, String>) row;
            if (jobNo.equals(form.get("JobServiceNo")) && !"5".equals(form.get("State"))) {
                return form;
            }
        }
        return null;
    }

    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
