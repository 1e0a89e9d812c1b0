/*
 * Robolectric tests of the app's server requests against the stub backend: logging in, fetching
 * and storing planners, sending a planner back, query encoding, and how many dispatcher threads
 * the requests start. Each test begins with App.freshStart, which clears cached singletons and
 * starts the stub, and tearDown stops it. The app's callbacks arrive on the main looper, so each
 * request is followed by Backend.idleUntil until the callback has filled an AtomicReference. The
 * tests then assert on the captured value.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adapter.PlannerItem;
import app.core.JobRecord;
import app.core.UserSession;
import app.database.FieldServiceDatabase;
import app.model.UserInfo;
import app.request.DriverNoteRequest;
import app.request.DriverRequest;
import app.request.MediaRequest;
import app.request.ServerApi;
import callback.LoginCallback;
import callback.OnHoldPlannersCallback;
import callback.PlannerFormCallback;
import callback.PlannerListCallback;
import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    private Context context;

    @Before
    public void setUp() {
        App.freshStart();
        context = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /**
     * Returns the callback's four values in order (user, result, message, success); callers index
     * the array, so that order must be kept.
     */
    private Object[] login(String userCode, String password) {
        AtomicReference<Object[]> reply = new AtomicReference<>();
        new ServerApi(context).fetchUserData(userCode, password, new LoginCallback() {
            @Override
            public void onResult(UserInfo user, String result, String message, boolean success) {
                reply.set(new Object[]{user, result, message, success});
            }
        });
        // Runs the main looper until the callback fires, and fails the test after ten seconds if
        // it never does.
        Backend.idleUntil(() -> reply.get() != null);
        return reply.get();
    }

    /**
     * Puts a user holding only its code into the session, without a server call, so a test can act
     * as that user without logging in.
     */
    private void signIn(String userCode) {
        UserInfo user = new UserInfo();
        user.userCode = userCode;
        UserSession.getInstance(context).saveUserDetails(user);
    }

    @Test
    public void loginFillsTheUserThatTheSessionSaves() {
        Object[] reply = login("mgr01", "manager1");
        // Index 3 is the success flag; the user at index 0 is then saved and marked logged in the
        // way App.logIn does it.
        assertTrue((Boolean) reply[3]);
        UserSession.getInstance(context).saveUserDetails((UserInfo) reply[0]);
        UserSession.getInstance(context).setLoggedIn(true);

        UserInfo saved = UserSession.getInstance(context).getUserDetails();
        // The code is read back in upper case although it was sent as mgr01.
        assertEquals("MGR01", saved.userCode);
        assertEquals("Aminah Rahman", saved.username);
        assertEquals("KL01", saved.workLocation);
        assertTrue(saved.roles.contains("1"));
        assertTrue(saved.functionRoles.contains("14003"));
        assertTrue(saved.subordinates.contains("TECH01"));
    }

    @Test
    public void unreachableServerGivesTheConnectionMessages() {
        // Stopping the stub before the call leaves nothing listening at the configured address, so
        // the request fails with the connection strings.
        Backend.stop();
        Object[] reply = login("tech01", "tech1");
        assertFalse((Boolean) reply[3]);
        assertEquals(context.getString(R.string.short_no_connection_error), reply[1]);
        assertEquals(context.getString(R.string.no_connection_error), reply[2]);
    }

    @Test
    public void fetchedPlannersAreSavedColumnByColumn() {
        signIn("TECH02");
        AtomicReference<ArrayList<PlannerItem>> planners = new AtomicReference<>();
        new ServerApi(context).fetchPlanner("0", "A", new PlannerListCallback() {
            @Override
            public void onResult(ArrayList<PlannerItem> list, boolean success, String message) {
                planners.set(list);
            }
        });
        Backend.idleUntil(() -> planners.get() != null);

        FieldServiceDatabase database = new FieldServiceDatabase(context);
        AtomicReference<Boolean> saved = new AtomicReference<>();
        // The assertion right after relies on savePlanners having run its callback before it
        // returns; otherwise saved is still null.
        database.savePlanners(planners.get(), (result, success) -> saved.set(success));
        assertTrue(saved.get());

        // PL000003 is read back to check that each fetched field lands in its own column, e.g. the
        // start location as one "lat,lng" string.
        Cursor row = database.getPlannerByCode("PL000003");
        assertTrue(row.moveToFirst());
        assertEquals("3", row.getString(row.getColumnIndex("PlannerID")));
        assertEquals("5.4160,100.3300", row.getString(row.getColumnIndex("StartTimeLocation")));
        assertTrue(row.getString(row.getColumnIndex("TravelStop")).endsWith("12:40:00"));
        assertEquals("JS0004", row.getString(row.getColumnIndex("JobServiceCode")));
        assertEquals("A", row.getString(row.getColumnIndex("PLStatusCode")));
        assertEquals("0", row.getString(row.getColumnIndex("IsApproval")));
        assertEquals(1, database.getPlannersByStatus("A").getCount());
        row.close();
        database.close();
    }

    @Test
    public void plannerSentBackKeepsTheFieldsItWasFetchedWith() {
        signIn("TECH01");
        AtomicReference<ArrayList<JobRecord>> onHold = new AtomicReference<>();
        OnHoldPlannersCallback fetch = (list, success, message) -> onHold.set(list);
        new ServerApi(context).fetchOnHoldPlanners(fetch);
        Backend.idleUntil(() -> onHold.get() != null);
        // The first on-hold planner of TECH01 is sent back unchanged with status O, and the list
        // is then fetched again to show the server kept its description and contact number.
        JobRecord planner = onHold.get().get(0);
        assertEquals("PL000002", planner.getJobCode());

        AtomicReference<Boolean> updated = new AtomicReference<>();
        new ServerApi(context).updatePlanner("O", planner, 0, new PlannerFormCallback() {
            @Override
            public void onResult(JobRecord record, String message, boolean success) {
                updated.set(success);
            }
        });
        Backend.idleUntil(() -> updated.get() != null);
        assertTrue(updated.get());

        // Clearing the reference makes the next idleUntil wait for the second fetch instead of
        // returning at once on the first list.
        onHold.set(null);
        new ServerApi(context).fetchOnHoldPlanners(fetch);
        Backend.idleUntil(() -> onHold.get() != null);
        JobRecord again = onHold.get().get(0);
        assertNotNull(again);
        assertEquals("Site survey draft", again.getDescription());
        assertEquals("0421110004", again.getContactNo());
    }

    @Test
    public void requestsShareOneQueueRatherThanStartingThreadsPerCall() {
        login("mgr01", "manager1");
        notes("SF000001");
        // Counts live Volley dispatcher threads after a first round of requests; a second
        // identical round must leave the count unchanged, which holds only if both rounds reuse
        // one request queue.
        long dispatchers = volleyDispatchers();
        login("mgr01", "manager1");
        notes("SF000001");
        assertEquals(dispatchers, volleyDispatchers());
    }

    private void notes(String code) {
        AtomicReference<String> reply = new AtomicReference<>();
        new DriverNoteRequest(context).getNotes(code, (notes, status, message) -> reply.set(message));
        Backend.idleUntil(() -> reply.get() != null);
    }

    private static long volleyDispatchers() {
        // Counts every live thread in the JVM that is a NetworkDispatcher, so dispatchers from any
        // queue still alive are included.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    @Test
    public void queryValuesWithSpacesAndAmpersandsReachTheServerWhole() {
        AtomicReference<String> name = new AtomicReference<>();
        // The name contains a space and an ampersand; the reply carries it back whole with the
        // _1.jpg suffix, so the value was not split at the &.
        new MediaRequest(context).checkImageName("Site A&B", (filename, more) -> name.set(filename));
        Backend.idleUntil(() -> name.get() != null);
        assertEquals("Site A&B_1.jpg", name.get());

        DriverRequest vehicles = new DriverRequest(context);
        AtomicReference<Boolean> listed = new AtomicReference<>();
        vehicles.getVehicles("Service Van 1", "", 0, (list, success) -> listed.set(success));
        Backend.idleUntil(() -> listed.get() != null);
        assertTrue(listed.get());
        // The URL is read from the request object by reflection to check that the space went out
        // as %20 rather than +.
        String url = ((Request<?>) App.field(vehicles, "vehicleRequest")).getUrl();
        assertTrue(url, url.endsWith("/api/v/get/vehicle?fordrivelog=1&name=Service%20Van%201"));
    }

    @Test
    public void onHoldPlannerWithAnEmptyStateIsListedAtStateZero() {
        signIn("TECH01");
        // Backend.store returns the stub's live list, so changing a row here changes what the next
        // fetch returns.
        List<Map<String, String>> planners = Backend.store("planners");
        planners.stream().filter(p -> p.get("PlannerCode").equals("PL000002")).findFirst().get().put("State", "");
        AtomicReference<ArrayList<JobRecord>> onHold = new AtomicReference<>();
        new ServerApi(context).fetchOnHoldPlanners((list, success, message) -> onHold.set(list));
        Backend.idleUntil(() -> onHold.get() != null);
        assertEquals("PL000002", onHold.get().get(0).getJobCode());
        // An empty State string must come back as submit state 0 rather than failing the fetch.
        assertEquals(0, onHold.get().get(0).getSubmitState());
    }
}
