/*
 * Robolectric tests that open the app's real job screens against the stub backend and follow a job
 * from the category buttons to the list, the detail tabs and the forward action. setUp only runs
 * App.freshStart. Tests that need a user log in through the login screen, and tearDown stops the
 * backend. Job lists fetched by JobDesk are cached in the AppsHeader singleton: in-progress in the
 * primary slot, internal repair in the secondary slot. Several tests check this cache next to the
 * shown list. Waits use Backend.idleUntil because the replies arrive through the looper after the
 * request goes out.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tordario.jobdeskapps.activity.JSAction;
import com.tordario.jobdeskapps.activity.JobDesk;
import com.tordario.jobdeskapps.activity.JobServiceDetail;
import com.tordario.jobdeskapps.activity.MyJob;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.request.JobServiceFetcher;
import app.response.JobItem;
import my.com.ne.jobdeskapps.R;
import stubserver.StubServer;
import testsupport.App;
import testsupport.Backend;

/** J1-J4 through the real screens against the stub backend (TECH01 holds JS0001 I, JS0002 R, JS0003 C). */
@RunWith(RobolectricTestRunner.class)
public class JobsJobsTest {

    @Before
    public void setUp() {
        App.freshStart();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void j1_myJobButtonsOpenJobDeskPerCategory() {
        // MyJob is opened without a login, and its buttons only start the next screen.
        MyJob myJob = Robolectric.buildActivity(MyJob.class).setup().get();

        myJob.findViewById(R.id.bInternalRepair).performClick();

        Intent next = shadowOf(myJob).getNextStartedActivity();
        assertEquals(JobDesk.class.getName(), next.getComponent().getClassName());
        // The Internal Repair button passes category "R" with its title, and JobDesk fetches by
        // that category.
        assertEquals("R", next.getStringExtra("category"));
        assertEquals("Internal Repair", next.getStringExtra("title"));
    }

    @Test
    public void j2_jobListOfCategoryIsFetchedCachedAndOpensDetail() {
        App.logInOnScreen("TECH01", "tech1");

        JobDesk desk = JobsTestSupport.openJobDesk("R", "Internal Repair");

        ListView list = JobsTestSupport.jobList(desk);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("JS0002", ((JobItem) list.getAdapter().getItem(0)).jobService.jobServiceNo);
        // The R list is held as one entry in the secondary slot of the header cache.
        assertEquals(1, AppsHeader.getInstance().getSecondaryItems().size());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(desk).getNextStartedActivity();
        assertEquals(JobServiceDetail.class.getName(), next.getComponent().getClassName());
        // The detail is opened by the job's id "2", not by its number JS0002.
        assertEquals("2", next.getStringExtra("id"));
        assertEquals("R", next.getStringExtra("category"));
    }

    @Test
    public void j2_sortMenuItemsReorderTheShownList() {
        App.logInOnScreen("TECH02", "tech2");
        JobDesk desk = JobsTestSupport.openJobDesk("I", "In Progress");
        ListView list = JobsTestSupport.jobList(desk);
        // In the server's order, before any sort, JS0004 comes first.
        assertEquals("JS0004", ((JobItem) list.getAdapter().getItem(0)).jobService.jobServiceNo);

        // the first sort action descends (JS0005 first), the next one ascends by date (JS0004 is older)
        shadowOf(desk).clickMenuItem(R.id.action_sort_js);
        assertEquals("JS0005", ((JobItem) list.getAdapter().getItem(0)).jobService.jobServiceNo);
        shadowOf(desk).clickMenuItem(R.id.action_sort_date);
        assertEquals("JS0004", ((JobItem) list.getAdapter().getItem(0)).jobService.jobServiceNo);
        assertEquals("JS0005", ((JobItem) list.getAdapter().getItem(1)).jobService.jobServiceNo);
    }

    @Test
    public void j3_jobDetailTabsShowTheDetailsAndForward() {
        App.logInOnScreen("TECH01", "tech1");
        // Opening the list fills the primary cache that the detail screen reads its row from.
        JobsTestSupport.openJobDesk("I", "In Progress");
        // the cached row lacks the complaint text, so only the complaint tab's own request can fill it
        ((JobItem) AppsHeader.getInstance().getPrimaryItems().get(0)).jobService.complaints = "";

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobServiceDetail.class)
                .putExtra("id", "1").putExtra("category", "I");
        JobServiceDetail detail = Robolectric.buildActivity(JobServiceDetail.class, intent).setup().get();
        // Idling lets the detail's start-up work finish before the title is read.
        App.idle();

        // The title and the job number come from the cached row of id "1".
        assertEquals("JS0001", detail.getTitle().toString());
        assertEquals("JS0001", ((TextView) detail.findViewById(R.id.txtJobServiceNo)).getText().toString());
        ViewPager pager = detail.findViewById(R.id.jobdetails_viewpager);
        pager.setCurrentItem(2);
        // Each tab loads its own data when it is selected, so every page change waits for its
        // field. text gives null until the page's view exists, so the predicate stays false until
        // then.
        Backend.idleUntil(() -> "AT-0001".equals(text(detail, R.id.txtTagID)));
        pager.setCurrentItem(3);
        Backend.idleUntil(() -> "High".equals(text(detail, R.id.txtPriority)));
        pager.setCurrentItem(5);
        Backend.idleUntil(() -> "Printer jams on every page".equals(text(detail, R.id.txtComplaints)));
        // The quotation field is filled by the same request as the complaint tab, so it needs no
        // wait of its own.
        assertEquals("Yes", text(detail, R.id.txtRequestForQuotation));

        BottomNavigationView bottom = detail.findViewById(R.id.jobdetail_bottom_navigation);
        // Selecting forward in the bottom navigation opens JSAction for this job and this
        // category.
        bottom.setSelectedItemId(R.id.action_forward);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(JSAction.class.getName(), next.getComponent().getClassName());
        assertEquals("JS0001", next.getStringExtra("jsno"));
        assertEquals("I", next.getStringExtra("category"));
    }

    @Test
    public void j4_forwardWithPickedAssigneeLeavesTheNextList() {
        App.logInOnScreen("TECH01", "tech1");
        // TECH01 starts with one in-progress job, and the forward below must take it away.
        assertEquals(1, JobsTestSupport.jobList(JobsTestSupport.openJobDesk("I", "In Progress")).getAdapter().getCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JSAction.class)
                .putExtra("jsno", "JS0001").putExtra("category", "I");
        JSAction action = Robolectric.buildActivity(JSAction.class, intent).setup().get();
        action.findViewById(R.id.bSearchAssignee).performClick();
        // The search opens a dialog whose list arrives later, so the wait needs the dialog shown
        // and its list view present.
        Backend.idleUntil(() -> App.latestDialog() != null && App.latestDialog().isShowing()
                && App.latestDialog().findViewById(R.id.ActiveListView) != null);
        ListView users = App.latestDialog().findViewById(R.id.ActiveListView);
        int tech02 = -1;
        // Every row is scanned because the order of the users is the server's, and TECH02 is
        // picked by its shown code.
        for (int i = 0; i < users.getAdapter().getCount(); i++) {
            View row = users.getAdapter().getView(i, null, users);
            if ("TECH02".equals(((TextView) row.findViewById(R.id.ActionUserCode)).getText().toString())) tech02 = i;
        }
        users.performItemClick(users.getAdapter().getView(tech02, null, users), tech02, tech02);
        // Picking a row copies its code into the assignee field.
        assertEquals("TECH02", ((EditText) action.findViewById(R.id.etAssigneeCode)).getText().toString());

        ((Spinner) action.findViewById(R.id.spnJobServiceStatus)).setSelection(0);
        ((EditText) action.findViewById(R.id.etRemarks)).setText("Handing over");
        // Idling lets the spinner selection take effect before confirming.
        App.idle();
        ((Button) action.findViewById(R.id.bConfirm)).performClick();
        // Confirming ends by starting MyJob. peek keeps the intent queued while the condition is
        // polled.
        Backend.idleUntil(() -> {
            Intent next = shadowOf(action).peekNextStartedActivity();
            return next != null && MyJob.class.getName().equals(next.getComponent().getClassName());
        });

        JobDesk again = JobsTestSupport.openJobDesk("I", "In Progress");
        // The reopened in-progress list is empty and shows the "Empty" toast, so the forward moved
        // JS0001 away from TECH01.
        assertEquals(0, JobsTestSupport.jobList(again).getAdapter().getCount());
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
    }

    private static String text(android.app.Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // Gives null when the view is not inflated yet, as for a pager page that has not been
        // built.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void failedListFetchReachesOnlyItsOwnCaller() {
        JobServiceFetcher fetcher = new JobServiceFetcher(RuntimeEnvironment.getApplication());
        List<String> list = new ArrayList<>();
        List<String> details = new ArrayList<>();
        // With the backend down, the list fetch below fails. The backend is started again before
        // the detail fetch.
        Backend.stop();
        JobServiceFetcher.JobServiceQuery query = new JobServiceFetcher.JobServiceQuery();
        query.userCode = "TECH01";
        fetcher.fetchJobServiceList(query, (items, ok, message) -> list.add(String.valueOf(ok)));
        Backend.start();
        fetcher.fetchJobServiceDetails("JS0001", "item", (result, ok, message) -> details.add(ok + " " + message));
        // Each list records only the calls of its own callback. The wait ends once each has been
        // called.
        Backend.idleUntil(() -> !list.isEmpty() && !details.isEmpty());
        // Exactly one call each: the list's failure reached only the list callback, and the
        // details callback saw only its own success.
        assertEquals(List.of("false"), list);
        assertEquals(List.of("true Success"), details);
    }

    @Test
    public void categoryEmptiedOnTheServerEmptiesTheShownListAndItsCache() {
        App.logInOnScreen("TECH01", "tech1");
        JobDesk desk = JobsTestSupport.openJobDesk("I", "In Progress");
        assertEquals(1, JobsTestSupport.jobList(desk).getAdapter().getCount());

        // Giving the first stored job to TECH02 leaves TECH01 with no in-progress job on the
        // server.
        Backend.<List<Map<String, String>>>store("jobs").get(0).put("Assignee", "TECH02");
        shadowOf(desk).clickMenuItem(R.id.action_reload);
        Backend.idleUntil(() -> "Empty".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, JobsTestSupport.jobList(desk).getAdapter().getCount());
        // The reload empties both the shown list and the primary cache.
        assertEquals(0, AppsHeader.getInstance().getPrimaryItems().size());
    }

    @Test
    public void detailOfAJobNotInTheListKeepsNoEarlierJobNumber() {
        App.logInOnScreen("TECH01", "tech1");
        JobsTestSupport.openJobDesk("I", "In Progress");
        Intent first = new Intent(RuntimeEnvironment.getApplication(), JobServiceDetail.class)
                .putExtra("id", "1").putExtra("category", "I");
        // Opening id "1" first sets a job number that the second screen must not reuse.
        assertEquals("JS0001", Robolectric.buildActivity(JobServiceDetail.class, first).setup().get().getTitle().toString());

        // JS0002 (id 2) is a repair job, not in the in-progress list
        Intent other = new Intent(RuntimeEnvironment.getApplication(), JobServiceDetail.class)
                .putExtra("id", "2").putExtra("category", "I");
        JobServiceDetail detail = Robolectric.buildActivity(JobServiceDetail.class, other).setup().get();
        // Id "2" is not in the cached in-progress list, so the title stays empty.
        assertEquals("", detail.getTitle().toString());
        ((BottomNavigationView) detail.findViewById(R.id.jobdetail_bottom_navigation)).setSelectedItemId(R.id.action_forward);
        // The forward carries an empty job number, and not the JS0001 shown before.
        assertEquals("", shadowOf(detail).getNextStartedActivity().getStringExtra("jsno"));
    }

    @Test
    public void jobListLeftBeforeItsReplyArrivesDoesNotCrash() {
        // freshStart hands back the stub server, whose store object is locked below.
        StubServer server = App.freshStart();
        App.logInOnScreen("TECH02", "tech2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobDesk.class)
                .putExtra("category", "I").putExtra("title", "In Progress");
        // the stub answers only once its store is free again, so the list arrives after the screen is gone
        synchronized (App.field(server, "store")) {
            // While the store's monitor is held, the stub cannot answer, so the screen is
            // destroyed before its list reply exists.
            Robolectric.buildActivity(JobDesk.class, intent).setup().pause().stop().destroy();
        }
        long until = System.currentTimeMillis() + 3000;
        // The looper runs for three seconds of wall time so the late reply reaches the destroyed
        // screen. The test passes if nothing throws.
        Backend.idleUntil(() -> System.currentTimeMillis() > until);
    }
}
