/*
 * Helpers the planner tests share: clicking a list row as a user would, reading the next activity
 * a screen started, and posting form data straight to the stub server to see what it holds. post
 * builds a URL-encoded body from key/value pairs and sends it to the address that Backend.start
 * put in the jobdesk.serverAddress property. It returns the reply body, and plannersOf is one such
 * post. The stub must already be running, because the property is read on each call.
 */
package planner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The planner tests' own steps: list rows, started screens and a direct look at the stub's planners. */
final class PlannerTestSupport {
    private PlannerTestSupport() {
    }

    static void clickRow(ListView list, int position) {
        // The row's view is built through the adapter, as the list itself would build it, so item
        // click listeners get a real view, position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Posts to a stub script the way the app does and returns the reply text. */
    static String post(String script, String... keyValues) {
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are read two at a time, so an odd count throws ArrayIndexOutOfBoundsException,
            // which the catch below turns into an AssertionError; for example ("A","x y","B","&")
            // gives A=x+y&B=%26.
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
            // Any network, encoding or index failure becomes an AssertionError, so the calling
            // test fails without needing throws clauses.
            throw new AssertionError(e);
        }
    }

    /** The stub's planners of one requester and status, as FetchPlanner.php lists them. */
    static String plannersOf(String userCode, String status) {
        return post("FetchPlanner.php", "UserCode", userCode, "StatusCode", status, "Type", "0");
    }
}
