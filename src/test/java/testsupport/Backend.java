/*
 * Owns the one stub server a test uses, kept in a static field. start stops any earlier server,
 * starts a new one on a free port and writes two system properties with its address, which the
 * request code and PlannerTestSupport read. stop does nothing when no server runs. store and
 * idleUntil let tests read the stub's data and wait for asynchronous replies.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the stand-in backend for a test and points the app's server setting at it. */
public final class Backend {
    private static StubServer server;

    private Backend() {
    }

    public static StubServer start() {
        stop();
        try {
            // Port 0 asks for any free port; the port actually bound is read back through port()
            // for the properties.
            server = StubServer.start(0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("jobdesk.serverAddress", "http://127.0.0.1:" + server.port() + "/phpwebserver/");
        System.setProperty("jobdesk.serverAddressAlt", "http://127.0.0.1:" + server.port());
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The stub's rows of one table (config, forms, files, drivers, errorReports ...), read by reflection. */
    @SuppressWarnings("unchecked")
    public static <T> T store(String name) {
        return (T) App.field(App.field(server, "store"), name);
    }

    /** Runs the main looper until the condition holds (Volley answers arrive there); fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) {
        // Each pass idles the main looper, tests the condition and then sleeps 10 ms so replies
        // from network threads can arrive; the deadline is checked only after the condition, so a
        // condition met on the last pass still passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before failing the test.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
