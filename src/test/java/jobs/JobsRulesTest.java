/*
 * Robolectric tests of the checks that JSAction makes before forwarding a job, and of how JobDesk
 * takes a whole job list from one reply. setUp starts the stub backend and logs TECH01 in through
 * the login screen. The refusal tests open JSAction through the jsAction helper, press confirm and
 * read the title of the latest dialog, waiting for the backend when the check needs a server
 * answer. The list tests point the app at a small local HttpServer built by serveJobList. That
 * server answers the list path with a fixed body and counts the on-hold form syncs. tearDown stops
 * it before the stub backend.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;
import com.tordario.jobdeskapps.activity.JSAction;
import com.tordario.jobdeskapps.activity.JobDesk;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

/** The rules J2 and J4 rest on: JSAction's own refusals and the one-list contract of the job list. */
@RunWith(RobolectricTestRunner.class)
public class JobsRulesTest {
    /**
     * Set only by serveJobList, so tearDown stops it only when a test created it.
     */
    private HttpServer listServer;

    @Before
    public void setUp() {
        App.freshStart();
        App.logInOnScreen("TECH01", "tech1");
    }

    @After
    public void tearDown() {
        if (listServer != null) listServer.stop(0);
        Backend.stop();
    }

    @Test
    public void emptyAssigneeIsRefused() {
        JSAction action = jsAction("JS0001", "I");
        ((EditText) action.findViewById(R.id.etAssigneeCode)).setText("");
        // An empty code is refused by the screen before anything is sent.
        action.findViewById(R.id.bConfirm).performClick();
        App.idle();
        assertEquals("Empty Assignee Code", App.title(App.latestDialog()));
    }

    @Test
    public void inProgressToOwnCodeIsRefusedAsSelfApply() {
        JSAction action = jsAction("JS0001", "I");
        // Nothing is changed, so the assignee code the screen starts with is what gets refused as
        // a self-apply.
        action.findViewById(R.id.bConfirm).performClick();
        App.idle();
        assertEquals("Self-Apply Error", App.title(App.latestDialog()));
    }

    @Test
    public void internalRepairNeedsAServiceFormFirst() {
        JSAction action = jsAction("JS0001", "I");
        ((Spinner) action.findViewById(R.id.spnJobServiceStatus)).setSelection(1);
        App.idle();
        action.findViewById(R.id.bConfirm).performClick();
        // This refusal depends on a server answer, so the test waits for the dialog instead of
        // idling once.
        Backend.idleUntil(() -> "No Service Form".equals(App.title(App.latestDialog())));
    }

    @Test
    public void unknownAssigneeIsReportedFromTheServer() {
        JSAction action = jsAction("JS0002", "R");
        ((EditText) action.findViewById(R.id.etAssigneeCode)).setText("NOBODY");
        action.findViewById(R.id.bConfirm).performClick();
        // The screen cannot know NOBODY is unknown, so the title only appears after the server's
        // reply.
        Backend.idleUntil(() -> "Unknown Assignee Code".equals(App.title(App.latestDialog())));
    }

    @Test
    public void emptyJsonListEndsWithAnEmptyListAndTheDialogClosed() throws IOException {
        AtomicInteger onHoldSyncs = serveJobList("[]");
        JobDesk desk = JobsTestSupport.openJobDesk("C", "Completed");
        // The loading dialog is closed even though the list was empty.
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertEquals(0, JobsTestSupport.jobList(desk).getAdapter().getCount());
        // Completed jobs are cached in the alternate slot, and the empty reply leaves it empty.
        assertEquals(0, AppsHeader.getInstance().getAlternateItems().size());
        // The list fetch starts exactly one on-hold sync.
        assertEquals(1, onHoldSyncs.get());
    }

    @Test
    public void severalRowsAreDeliveredAsOneList() throws IOException {
        AtomicInteger onHoldSyncs = serveJobList("[{\"JobServiceID\":\"7\",\"JobServiceNo\":\"JS0007\"},"
                + "{\"JobServiceID\":\"8\",\"JobServiceNo\":\"JS0008\"},{\"JobServiceID\":\"9\",\"JobServiceNo\":\"JS0009\"}]");
        JobDesk desk = JobsTestSupport.openJobDesk("C", "Completed");
        // The three rows arrive in one delivery: all are shown and cached together, and still only
        // one sync is started.
        assertEquals(3, JobsTestSupport.jobList(desk).getAdapter().getCount());
        assertEquals(3, AppsHeader.getInstance().getAlternateItems().size());
        assertEquals(1, onHoldSyncs.get());
    }

    private JSAction jsAction(String jobNo, String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSAction.class)
                .putExtra("jsno", jobNo).putExtra("category", category);
        JSAction action = Robolectric.buildActivity(JSAction.class, intent).setup().get();
        // Idling lets JSAction finish its start-up work before the test touches the fields.
        App.idle();
        return action;
    }

    /**
     * Points the app at a small server whose job list is the given body; it counts the on-hold form
     * syncs (FetchServiceForms.php?ver) the list starts and answers them with no forms.
     */
    private AtomicInteger serveJobList(String body) throws IOException {
        AtomicInteger onHoldSyncs = new AtomicInteger();
        // Port 0 lets the system choose a free port, which is read back when the address is set
        // below.
        listServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path under the prefix is handled, and paths other than the two matched below are
        // answered with "Empty".
        listServer.createContext("/phpwebserver/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String reply = "Empty";
            if (path.endsWith("FetchJobServices.php")) reply = body;
            if (path.endsWith("FetchServiceForms.php")) {
                onHoldSyncs.incrementAndGet();
                // The reply is a one-element array with Result "Empty", so the sync finds no
                // on-hold forms.
                reply = "[{\"Result\":\"Empty\",\"Message\":\"No On Hold Service Form\"}]";
            }
            // The request body is read fully before replying.
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // The exact byte length is sent, so the client knows where the body ends.
            exchange.sendResponseHeaders(200, bytes.length);
            // Closing the stream ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        listServer.start();
        // The address ends with the same "/phpwebserver/" prefix the context is bound to, so the
        // app's paths fall under it.
        System.setProperty("jobdesk.serverAddress", "http://127.0.0.1:" + listServer.getAddress().getPort() + "/phpwebserver/");
        return onHoldSyncs;
    }
}
