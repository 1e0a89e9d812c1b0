/*
 * Walks through the app's opening screens under Robolectric with native graphics and a fixed
 * screen size, checking that each screen is the expected class and saving a PNG of it. Each next
 * screen is built from the intent its predecessor started, so the walk follows the app's own
 * navigation. The backend starts before the first screen and is stopped after the test.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.tordario.jobdeskapps.activity.Login;
import com.tordario.jobdeskapps.activity.MainMenu;
import com.tordario.jobdeskapps.activity.WelcomeScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import testsupport.Backend;

/**
 * Starts the app as a user does: the stand-in backend, then WelcomeScreen, following each screen it
 * opens (WelcomeScreen -> MainMenu after 2567 ms -> Login for a logged-out user), and saves a
 * picture of each to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppStartTour {

    @After
    public void tearDown() {
        Backend.stop();
        // Clears the JVM-wide default handler so no handler left from this run carries into later
        // tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void startFromWelcomeScreen() throws Exception {
        Backend.start();

        Activity screen = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        Class<?>[] expected = {WelcomeScreen.class, MainMenu.class, Login.class};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], screen.getClass());
            // Runs pending main-thread work so each screen is settled before its picture is taken.
            shadowOf(Looper.getMainLooper()).idle();
            save(screen);
            if (i == 0) {
                // Advances the main looper's clock so the welcome screen's delayed start of the
                // next screen runs.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2567));
            }
            if (i + 1 < expected.length) {
                Intent next = shadowOf(screen).getNextStartedActivity();
                // The class is looked up from the intent's component name and built with that same
                // intent, so its extras reach the new screen.
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            }
        }
        // Login's version check answers from the backend before the picture of it is final.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        save(screen);
    }

    private static void save(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Draws the whole decor view into a bitmap of its laid-out size; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        // Creates target/screens when missing; each class's picture overwrites the one from the
        // previous run.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }
}
