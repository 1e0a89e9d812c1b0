/*
 * Shared steps for the app's tests. freshStart runs first in each test: it clears the app's static
 * singletons and a denial counter by reflection, sets a device id and starts the stub through
 * Backend. The two login helpers either call the server API directly or drive the Login screen,
 * and both wait through Backend.idleUntil until the session holds the user. The dialog,
 * permission, location and photo helpers hand a screen what the framework or another screen would
 * return, so the screen under test can move past each prompt.
 */
package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.tordario.jobdeskapps.activity.Login;
import com.tordario.jobdeskapps.process.camera.PhotoActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import app.core.PermissionChecker;
import app.core.UserSession;
import app.model.UserInfo;
import app.request.MediaRequest;
import app.request.ServerApi;
import my.com.ne.jobdeskapps.R;
import stubserver.StubServer;

/** Steps the areas' tests share: a fresh app, logging in as the app does, permissions, location fixes, dialogs. */
public final class App {
    private App() {
    }

    /**
     * Drops the app's singletons, which still hold an earlier test's application, gives the device an
     * ANDROID_ID (the app sends a prefix of it as IMEI; Robolectric's has none) and starts the stub.
     */
    public static StubServer freshStart() {
        // Nulling these statics makes the next getInstance build fresh objects bound to this
        // test's application.
        setStatic(UserSession.class, "instance", null);
        setStatic(ServerApi.class, "instance", null);
        setStatic(MediaRequest.class, "instance", null);
        // Resets the counter so denials recorded in earlier tests do not carry over.
        setStatic(PermissionChecker.class, "denyCount", 0);
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f2a9c7e5b1d4a60");
        return Backend.start();
    }

    /** Logs in as the Login screen does on a right password: fetchUserData, then the session keeps the user. */
    public static void logIn(String userCode, String password) {
        Context context = ApplicationProvider.getApplicationContext();
        UserInfo[] user = new UserInfo[1];
        String[] reply = new String[1];
        // Uses the shared ServerApi instance; on failure the user is dropped and the result and
        // message are kept for the error text.
        ServerApi.getInstance(context).fetchUserData(userCode, password, (info, result, message, success) -> {
            user[0] = success ? info : null;
            reply[0] = result + " " + message;
        });
        // reply is set on every callback, success or not, so the wait always ends; user decides
        // whether the login counts as failed.
        Backend.idleUntil(() -> reply[0] != null);
        if (user[0] == null) {
            throw new AssertionError("login failed: " + reply[0]);
        }
        UserSession.getInstance(context).saveUserDetails(user[0]);
        UserSession.getInstance(context).setLoggedIn(true);
    }

    /**
     * Logs in the way a user does: Login screen, user code and password, the Login button. The
     * screen's start of MainMenu is dropped, so a test sees only the starts of its own screens.
     */
    public static void logInOnScreen(String userCode, String password) {
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        ((EditText) login.findViewById(R.id.etUserCode)).setText(userCode);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bLogin).performClick();
        // Waits for this exact user code, not merely for a logged-in session, since an earlier
        // login could already have set the flag.
        Backend.idleUntil(() -> UserSession.getInstance(login).isLoggedIn()
                && userCode.equals(UserSession.getInstance(login).getUserCode()));
        // The empty loop pops each intent the Login screen started until none remain.
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        // Takes the Login screen through pause, stop and destroy once the session is set, ending
        // its lifecycle before the test's own screens are built.
        controller.pause().stop().destroy();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The newest showing AlertDialog that is not a progress dialog, or null. */
    public static AlertDialog shownAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog backwards; ProgressDialog must be excluded explicitly
        // because it is itself an AlertDialog.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Waits until an AlertDialog (not a progress dialog) shows and returns the newest. */
    public static AlertDialog awaitShownAlert() {
        Backend.idleUntil(() -> shownAlert() != null);
        // Looks the dialog up again after the wait, since the condition only reports that one
        // exists.
        return shownAlert();
    }

    public static String title(AlertDialog dialog) {
        // String.valueOf turns a missing title or message into the text "null" instead of
        // throwing.
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    public static void clickPositive(AlertDialog dialog) {
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(button);
        button.performClick();
        // Idles so the click listener and anything it posts have run before the caller continues.
        idle();
    }

    /** Answers the screen's last permission request with a grant of each, as the framework would. */
    public static void grantRequested(Activity screen) {
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(screen.getApplication()).grantPermissions(asked);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported granted; the result is delivered with request code 0.
        screen.onRequestPermissionsResult(0, asked, new int[asked.length]);
        idle();
    }

    /** The location manager, with its GPS provider on. */
    public static LocationManager gpsOn(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return manager;
    }

    /** The GPS gives a fix now. */
    public static void deliverFix(LocationManager manager, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Hands the fix, stamped with the current time, to listeners registered on the shadow
        // manager, then idles so their callbacks run.
        shadowOf(manager).simulateLocation(fix);
        idle();
    }

    /** Answers the locator: grants location, says Yes to its question, and the GPS gives a fix. */
    public static void answerLocation(Activity screen, double lat, double lng) {
        // The steps follow the locator's order: the provider is on before the permission answer,
        // the question dialog is awaited after the grant, and the fix is delivered only after the
        // positive answer.
        LocationManager manager = gpsOn(screen);
        grantRequested(screen);
        clickPositive(awaitShownAlert());
        deliverFix(manager, lat, lng);
    }

    /** A small JPEG on disk, as the camera screen leaves one. */
    public static Uri photo(Context context) {
        // nanoTime keeps file names distinct, so several photos in one test do not overwrite each
        // other.
        File file = new File(context.getCacheDir(), "photo_" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Uri.fromFile(file);
    }

    /** Menu "camera" opens PhotoActivity; it answers 564 with a new photo's uri. */
    public static Uri takePhoto(Activity screen) {
        // Goes through the screen's menu item, then checks that it started PhotoActivity for a
        // result before answering it.
        shadowOf(screen).clickMenuItem(R.id.action_camera);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoActivity.class.getName(), camera.getComponent().getClassName());
        Uri uri = photo(screen);
        // Answers that exact intent with code 564 and the uri as a string extra, the same shape
        // PhotoActivity returns in CameraJobTest.
        shadowOf(screen).receiveResult(camera, 564, new Intent().putExtra("uri", uri.toString()));
        return uri;
    }

    /** A field of the object or of one of its superclasses, read by reflection. */
    public static Object field(Object owner, String name) {
        try {
            // Walks from the runtime class up through every superclass, so private fields declared
            // in a parent are found; a name found nowhere throws IllegalArgumentException.
            for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
                try {
                    Field field = type.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(owner);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new IllegalArgumentException(name);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            // Only fields declared on the given class itself are found; any reflection failure
            // stops the test with IllegalStateException.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
