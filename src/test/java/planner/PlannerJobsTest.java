/*
 * End-to-end planner flows P1 to P4, each run against a freshly started test backend. A test logs
 * in through the login screen and builds an activity, often from the intent the previous screen
 * recorded. It waits for list counts to settle and acts through clicks, menu items and alert
 * confirmations. Server state is then read back with plannersOf or post from PlannerTestSupport,
 * proving the request reached the backend and not just that the screen changed.
 */
package planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static planner.PlannerTestSupport.*;
import static testsupport.App.*;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.tordario.jobdeskapps.activity.GeneralActionForm;
import com.tordario.jobdeskapps.activity.MainMenu;
import com.tordario.jobdeskapps.activity.PlannerDetail;
import com.tordario.jobdeskapps.activity.PlannerForm;
import com.tordario.jobdeskapps.activity.PlannerMenu;
import com.tordario.jobdeskapps.activity.PlannerSubmittedList;
import com.tordario.jobdeskapps.activity.PlannerSubmittingList;
import com.tordario.jobdeskapps.activity.Planners;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class PlannerJobsTest {

    @Before
    public void setUp() {
        App.freshStart();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private static Intent approvalList() {
        // Status "P" with available true is the pending approval list a manager works from. Tests
        // that need a user's own pending list pass available false instead.
        return new Intent().putExtra("status", "P").putExtra("available", true);
    }

    /** P1: MainMenu's planner button opens PlannerMenu, which reaches both planner screens. */
    @Test
    public void p1_plannerMenuReachesStatusMenuAndForms() {
        logInOnScreen("TECH01", "tech1");
        MainMenu main = Robolectric.buildActivity(MainMenu.class).setup().get();
        main.findViewById(R.id.bMyPlanner).performClick();
        // nextStarted takes the intent MainMenu recorded. That intent is then used to build
        // PlannerMenu, as a real launch would.
        Intent toMenu = nextStarted(main);
        assertEquals(PlannerMenu.class.getName(), toMenu.getComponent().getClassName());

        PlannerMenu menu = Robolectric.buildActivity(PlannerMenu.class, toMenu).setup().get();
        menu.findViewById(R.id.bPlanners).performClick();
        assertEquals(Planners.class.getName(), nextStarted(menu).getComponent().getClassName());
        menu.findViewById(R.id.bPlannerForms).performClick();
        assertEquals(PlannerSubmittingList.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    /** P2: the manager's approval list is fetched into the Planner table; ticked rows are approved and leave it. */
    @Test
    public void p2_bulkApproveOfTickedPlanners() {
        logInOnScreen("MGR01", "manager1");
        PlannerSubmittedList list = Robolectric.buildActivity(PlannerSubmittedList.class, approvalList()).setup().get();
        ListView listView = list.findViewById(R.id.listPlanner);
        // The seeded backend holds one pending planner awaiting approval.
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 1);

        // PL000001 is an ordinary planner, not the attendance project's: its end time shows
        assertEquals(android.view.View.GONE, listView.getAdapter().getView(0, null, listView).findViewById(R.id.tvAttendWaterMark).getVisibility());
        // The row is built fresh from the adapter. The approve-all action finds the planner only
        // if ticking this checkbox updates the adapter's tick state.
        CheckBox tick = listView.getAdapter().getView(0, null, listView).findViewById(R.id.chkPlannerBox);
        tick.performClick();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_approve_all));
        // The approve-all action asks for confirmation before sending.
        clickPositive(awaitShownAlert());

        // An approved planner leaves the pending list and must appear among TECH01's "A" planners
        // on the server.
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 0);
        assertTrue(plannersOf("TECH01", "A").contains("PL000001"));
    }

    /** P3: PlannerDetail opened from the approval list approves the planner with the typed remark. */
    @Test
    public void p3_detailApprovesWithRemark() {
        logInOnScreen("MGR01", "manager1");
        PlannerSubmittedList list = Robolectric.buildActivity(PlannerSubmittedList.class, approvalList()).setup().get();
        ListView listView = list.findViewById(R.id.listPlanner);
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 1);
        clickRow(listView, 0);
        Intent toDetail = nextStarted(list);
        // A row click passes the planner code under "PLCode".
        assertEquals("PL000001", toDetail.getStringExtra("PLCode"));

        PlannerDetail detail = Robolectric.buildActivity(PlannerDetail.class, toDetail).setup().get();
        detail.findViewById(R.id.bApprove).performClick();
        ((EditText) shadowOf(awaitShownAlert()).getView()).setText("Go ahead");
        clickPositive(awaitShownAlert());
        clickPositive(awaitShownAlert());

        // The detail screen finishes only after the server replies, so isFinishing marks the end
        // of the round trip.
        Backend.idleUntil(detail::isFinishing);
        String approved = plannersOf("TECH01", "A");
        assertTrue(approved.contains("PL000001"));
        assertTrue(approved.contains("Go ahead"));
    }

    /** P3: the planner action form sends the action with the manager as assignee. */
    @Test
    public void p3_generalActionFormSendsAction() {
        logInOnScreen("TECH01", "tech1");
        PlannerSubmittedList list = Robolectric.buildActivity(PlannerSubmittedList.class,
            new Intent().putExtra("status", "P").putExtra("available", false)).setup().get();
        ListView listView = list.findViewById(R.id.listPlanner);
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 1);

        // Extras for the action form are supplied directly. "manager" is the assignee the server
        // record must carry.
        Intent intent = new Intent().putExtra("idcode", "PL000001").putExtra("type", "Planner")
            .putExtra("PLStatus", "P").putExtra("manager", "MGR01");
        GeneralActionForm form = Robolectric.buildActivity(GeneralActionForm.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.etActionRemark)).setText("Please review");
        form.findViewById(R.id.bSubmitAction).performClick();
        clickPositive(awaitShownAlert());

        Backend.idleUntil(form::isFinishing);
        String pending = plannersOf("TECH01", "P");
        // Matches the stored JSON text, so key and value must appear exactly as written.
        assertTrue(pending.contains("\"Assignee\":\"MGR01\""));
        assertTrue(pending.contains("Please review"));
    }

    /** P4: a new planner is made on the server, edited in PlannerForm and submitted for approval. */
    @Test
    public void p4_newPlannerFormReachesServer() {
        logInOnScreen("TECH01", "tech1");
        PlannerSubmittingList forms = Robolectric.buildActivity(PlannerSubmittingList.class).setup().get();
        ListView listView = forms.findViewById(R.id.plannerList);
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 1);

        forms.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_new_plan));
        // Item 1 of the new-plan chooser starts an ordinary planner, while item 0 starts
        // attendance. A confirmation follows, and the form opens only after the server has created
        // the planner, hence the wait on the started activity.
        shadowOf(latestDialog()).clickOnItem(1);
        clickPositive(awaitShownAlert());
        Backend.idleUntil(() -> shadowOf(forms).peekNextStartedActivity() != null);
        Intent toForm = nextStarted(forms);
        assertEquals(PlannerForm.class.getName(), toForm.getComponent().getClassName());

        PlannerForm form = Robolectric.buildActivity(PlannerForm.class, toForm).setup().get();
        ((EditText) form.findViewById(R.id.etFormDescription)).setText("Install router");
        ((EditText) form.findViewById(R.id.etFormVenue)).setText("Branch KL");
        ((EditText) form.findViewById(R.id.etFormStart)).setText("2026-12-20 09:00:00");
        ((EditText) form.findViewById(R.id.etFormEnd)).setText("2026-12-20 11:30:00");
        ((EditText) form.findViewById(R.id.etFormProjectCode)).setText("pr.000.201");
        form.findViewById(R.id.bSubmitPlanner).performClick();
        clickPositive(awaitShownAlert());

        Backend.idleUntil(form::isFinishing);
        String pending = plannersOf("TECH01", "P");
        assertTrue(pending.contains("Install router"));
        assertTrue(pending.contains("Branch KL"));
        assertTrue(pending.contains("\"ProjectCode\":\"PR.000.201\""));

        PlannerSubmittedList list = Robolectric.buildActivity(PlannerSubmittedList.class,
            new Intent().putExtra("status", "P").putExtra("available", false)).setup().get();
        ListView rows = list.findViewById(R.id.listPlanner);
        // Two pending planners now exist, the seeded one and the new one. The row is found by
        // description because their order is not assumed, and row stays null if none matches.
        Backend.idleUntil(() -> rows.getAdapter().getCount() == 2);
        android.view.View row = null;
        for (int i = 0; i < 2; i++) {
            android.view.View candidate = rows.getAdapter().getView(i, null, rows);
            if (text(candidate, R.id.tvDescription).equals("Install router")) row = candidate;
        }
        assertEquals("2026-12-20 09:00:00", text(row, R.id.tvStartTime));
        assertEquals("2026-12-20 11:30:00", text(row, R.id.tvEndTime));
    }

    /**
     * Reads a TextView's text by id from a row view.
     */
    private static String text(android.view.View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** P4: ticked on-hold forms are deleted on the server and the list is fetched again. */
    @Test
    public void p4_deleteTickedForms() {
        logInOnScreen("TECH01", "tech1");
        PlannerSubmittingList forms = Robolectric.buildActivity(PlannerSubmittingList.class).setup().get();
        ListView listView = forms.findViewById(R.id.plannerList);
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 1);

        android.view.View row = listView.getAdapter().getView(0, null, listView);
        // A long press switches the list into select mode, which is when the delete checkbox takes
        // effect.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, 0, 0);
        ((CheckBox) listView.getAdapter().getView(0, null, listView).findViewById(R.id.chkDelete)).performClick();
        forms.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_planner));
        clickPositive(awaitShownAlert());

        Backend.idleUntil(() -> listView.getAdapter().getCount() == 0);
        // Checks the server's form list directly, so the deletion is confirmed beyond the emptied
        // adapter.
        assertFalse(post("FetchPlanner.php?form", "UserCode", "TECH01").contains("PL000002"));
    }

    /** P4: attendance from the forms list is recorded on the server; its form's End Attendance stamps the end. */
    @Test
    public void p4_attendanceRecordedAndEnded() {
        logInOnScreen("TECH01", "tech1");
        PlannerSubmittingList forms = Robolectric.buildActivity(PlannerSubmittingList.class).setup().get();
        ListView listView = forms.findViewById(R.id.plannerList);
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 1);

        forms.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_new_plan));
        // Item 0 of the chooser records attendance. A location answer and the requested permission
        // grant are both needed before the new form reaches the list, making the count 2.
        shadowOf(latestDialog()).clickOnItem(0);
        answerLocation(forms, 3.139, 101.6869);
        grantRequested(forms);
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 2);
        // The attendance project code comes from the server config. CheckPlannerAttendance answers
        // "Exists" once attendance is recorded for that user and project.
        String project = (String) app.core.BaseApplication.getServerConfig().get("ProjectCode");
        assertEquals("Exists", post("CheckPlannerAttendance.php", "UserCode", "TECH01", "ProjectCode", project));

        // List order is not assumed: if row 0 is the seeded PL000002 the new attendance form is
        // row 1, otherwise it is row 0.
        int row = ((android.widget.TextView) listView.getAdapter().getView(0, null, listView)
            .findViewById(R.id.tvPlannerCode)).getText().toString().equals("PL000002") ? 1 : 0;
        clickRow(listView, row);
        PlannerForm form = Robolectric.buildActivity(PlannerForm.class, nextStarted(forms)).setup().get();
        form.findViewById(R.id.bEndAttendance).performClick();
        // This second location is the stop position and must be stored as "3.15,101.7". The
        // EndTime check then shows the end was stamped.
        answerLocation(form, 3.15, 101.7);
        Backend.idleUntil(form::isFinishing);
        // After End Attendance the planner is found under status "O".
        String open = plannersOf("TECH01", "O");
        assertTrue(open.contains("\"PlannerStopLocation\":\"3.15,101.7\""));
        assertFalse(open.contains("\"EndTime\":\"1900"));
    }
}
