package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;

import com.tordario.jobdeskapps.activity.JobDesk;
import com.tordario.jobdeskapps.activity.Login;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import app.core.UserSession;
import app.request.ServerApi;
import my.com.ne.jobdeskapps.R;
import testsupport.Backend;

/** Shared steps of the jobs tests: a fresh backend, the Login screen, a job list as MyJob opens it. */
final class JobsTestSupport {
    private JobsTestSupport() {
    }

    /** Starts the stub and drops the app's singletons, which still hold an earlier test's application. */
    static void freshStart() {
        setStatic(UserSession.class, "instance", null);
        setStatic(ServerApi.class, "instance", null);
        Backend.start();
        // A device has an ANDROID_ID (the app sends a prefix of it as IMEI); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5e4d3c2b1a0f9e8d");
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

    /** JobDesk with the extras MyJob passes; returns once its progress dialog has closed. */
    static JobDesk openJobDesk(String category, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDesk.class)
                .putExtra("category", category).putExtra("title", title);
        JobDesk desk = Robolectric.buildActivity(JobDesk.class, intent).setup().get();
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null && !ShadowAlertDialog.getLatestDialog().isShowing());
        idle();
        return desk;
    }

    static ListView jobList(JobDesk desk) {
        return (ListView) desk.findViewById(R.id.listView);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
