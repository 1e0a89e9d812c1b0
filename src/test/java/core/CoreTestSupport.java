package core;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.tordario.jobdeskapps.activity.Login;
import com.tordario.jobdeskapps.activity.MainMenu;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import app.core.PermissionChecker;
import app.core.UserSession;
import app.request.ServerApi;
import my.com.ne.jobdeskapps.R;
import stubserver.StubServer;
import testsupport.Backend;

/** Shared steps of the core tests: a fresh backend, logging in through the Login screen. */
final class CoreTestSupport {
    private static StubServer server;

    private CoreTestSupport() {
    }

    /** Starts the stub and drops the app's singletons, which still hold an earlier test's application. */
    static void freshStart() {
        setStatic(UserSession.class, "instance", null);
        setStatic(ServerApi.class, "instance", null);
        setStatic(PermissionChecker.class, "denyCount", 0);
        // A device has an ANDROID_ID (the app sends a prefix of it as IMEI); Robolectric's has none.
        Settings.Secure.putString(ApplicationProvider.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f2a9c7e5b1d4a60");
        server = Backend.start();
    }

    static void end() {
        Backend.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Logs in the way a user does: Login screen, user code and password, the Login button. */
    static void logIn(String userCode, String password) {
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        ((EditText) login.findViewById(R.id.etUserCode)).setText(userCode);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.bLogin).performClick();
        Backend.idleUntil(() -> UserSession.getInstance(login).isLoggedIn());
        controller.pause().stop().destroy();
    }

    /** MainMenu as Login opens it after a login, with its options menu built. */
    static ActivityController<MainMenu> mainMenu() {
        ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The stub's settings row (VersionCode, VersionName). */
    @SuppressWarnings("unchecked")
    static Map<String, String> serverConfig() {
        return (Map<String, String>) get(get(server, "store"), "config");
    }

    /** Error reports the stub has received. */
    @SuppressWarnings("unchecked")
    static List<Map<String, String>> serverErrorReports() {
        return (List<Map<String, String>>) get(get(server, "store"), "errorReports");
    }

    private static Object get(Object owner, String name) {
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
