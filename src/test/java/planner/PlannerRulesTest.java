/*
 * Rules of the planner screens checked against a fresh test backend. They cover how the status
 * buttons and the approval menu entry route to PlannerSubmittedList, and how approval mode shapes
 * PlannerDetail. They also cover the select mode of the forms list, PlannerSubmitListAdapter's
 * reporting of ticks, and clean-up after a refused approval. Most tests reach PlannerDetail
 * through the pending list and vary only the "isApproval" extra or the server's state.
 */
package planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static planner.PlannerTestSupport.*;
import static testsupport.App.*;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tordario.jobdeskapps.activity.PlannerDetail;
import com.tordario.jobdeskapps.activity.PlannerForm;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class PlannerRulesTest {

    @Before
    public void setUp() {
        App.freshStart();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** Each status button, Close included, routes to the list with its code; the menu entry opens approval mode. */
    @Test
    public void statusButtonsRouteByCode() {
        logInOnScreen("TECH01", "tech1");
        Planners planners = Robolectric.buildActivity(Planners.class).setup().get();
        // Parallel arrays: buttons[i] must route with codes[i], so the two arrays have to stay in
        // the same order.
        int[] buttons = {R.id.bPlannerOpen, R.id.bPlannerPending, R.id.bPlannerApproved, R.id.bPlannerReject, R.id.bPlannerClose};
        String[] codes = {"O", "P", "A", "R", "C"};
        Intent close = null;
        for (int i = 0; i < buttons.length; i++) {
            planners.findViewById(buttons[i]).performClick();
            Intent intent = nextStarted(planners);
            assertEquals(codes[i], intent.getStringExtra("status"));
            // The default is true, so reading false proves the extra was set explicitly to false.
            assertFalse(intent.getBooleanExtra("available", true));
            // Keeps the last intent, which is the Close button's because Close is last in the
            // array.
            close = intent;
        }
        planners.onOptionsItemSelected(new RoboMenuItem(R.id.action_approval));
        Intent approval = nextStarted(planners);
        assertEquals("P", approval.getStringExtra("status"));
        // The default is false here, so true proves the approval entry set it.
        assertTrue(approval.getBooleanExtra("available", false));

        // The Close list opens and asks the server, which has no closed planners.
        Robolectric.buildActivity(PlannerSubmittedList.class, close).setup();
        Backend.idleUntil(() -> "Empty".equals(ShadowToast.getTextOfLatestToast()));
    }

    private PlannerDetail openPendingDetail(boolean approval) {
        logInOnScreen("MGR01", "manager1");
        PlannerSubmittedList list = Robolectric.buildActivity(PlannerSubmittedList.class,
            new Intent().putExtra("status", "P").putExtra("available", true)).setup().get();
        ListView listView = list.findViewById(R.id.listPlanner);
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 1);
        clickRow(listView, 0);
        // isApproval is added to the intent the list recorded, so a test chooses the detail's mode
        // whatever the list passed.
        Intent toDetail = nextStarted(list).putExtra("isApproval", approval);
        return Robolectric.buildActivity(PlannerDetail.class, toDetail).setup().get();
    }

    /** Approving with an empty remark sends the fixed approval text. */
    @Test
    public void approvalWithoutRemarkSendsDefaultText() {
        PlannerDetail detail = openPendingDetail(true);
        detail.findViewById(R.id.bApprove).performClick();
        // No remark was typed, so both alerts are confirmed with an empty remark, which must be
        // replaced by the fixed approval text.
        clickPositive(awaitShownAlert());
        clickPositive(awaitShownAlert());
        Backend.idleUntil(detail::isFinishing);
        assertTrue(plannersOf("TECH01", "A").contains("Approved. Please Proceed."));
    }

    /** Rejecting sends status R with the reason as typed. */
    @Test
    public void rejectSendsReason() {
        PlannerDetail detail = openPendingDetail(true);
        detail.findViewById(R.id.bReject).performClick();
        ((EditText) shadowOf(awaitShownAlert()).getView()).setText("Wrong venue");
        clickPositive(awaitShownAlert());
        clickPositive(awaitShownAlert());
        Backend.idleUntil(detail::isFinishing);
        assertTrue(plannersOf("TECH01", "R").contains("Wrong venue"));
    }

    /** Outside approval mode a pending planner shows no approve/reject; the action button stays hidden. */
    @Test
    public void approveButtonsOnlyInApprovalMode() {
        PlannerDetail detail = openPendingDetail(false);
        assertEquals(View.GONE, detail.findViewById(R.id.bApprove).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.bReject).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.bPlannerAction).getVisibility());
        // Venue text from the seeded pending planner, showing the detail loaded that planner.
        assertEquals("Customer HQ", ((android.widget.TextView) detail.findViewById(R.id.tvVenue)).getText().toString());
    }

    /** A tap opens PlannerForm only outside select mode. */
    @Test
    public void tapInSelectModeOpensNoForm() {
        logInOnScreen("TECH01", "tech1");
        PlannerSubmittingList forms = Robolectric.buildActivity(PlannerSubmittingList.class).setup().get();
        ListView listView = forms.findViewById(R.id.plannerList);
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 1);

        View row = listView.getAdapter().getView(0, null, listView);
        // The first long press enters select mode, so the tap must start nothing. The second long
        // press leaves it, and the same tap then opens PlannerForm.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row, 0, 0);
        clickRow(listView, 0);
        assertNull(nextStarted(forms));

        listView.getOnItemLongClickListener().onItemLongClick(listView, row, 0, 0);
        clickRow(listView, 0);
        assertEquals(PlannerForm.class.getName(), nextStarted(forms).getComponent().getClassName());
    }

    /** A tick on an open form is reported with its code though a submitted form was bound last. */
    @Test
    public void tickAfterASubmittedRowReportsTheTickedForm() {
        // Rows for the adapter: SubmitState 0 marks the open form PL000002 and 10 the submitted
        // PL000001. IsTick starts at 0 for both.
        android.database.MatrixCursor rows = new android.database.MatrixCursor(new String[]{"_id", "PlannerFormID",
            "PlannerCode", "ProjectCode", "Created", "Description", "SubmitState", "IsTravelRecord", "IsTick"});
        rows.addRow(new Object[]{1, "1", "PL000002", "PR.000.201", "", "Site survey draft", 0, 0, 0});
        rows.addRow(new Object[]{2, "2", "PL000001", "PR.000.201", "", "Preventive maintenance visit", 10, 0, 0});
        java.util.List<String> reported = new java.util.ArrayList<>();
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        app.adapter.PlannerSubmitListAdapter adapter = new app.adapter.PlannerSubmitListAdapter(context, rows, false,
            (code, state) -> reported.add(code + "=" + state));
        adapter.enableSelectMode();
        ListView parent = new ListView(context);
        View open = adapter.getView(0, null, parent);
        // The submitted row is bound after the open one. A listener that read the last-bound row
        // would report PL000001, so the expected "PL000002=true" shows the tick is tied to its own
        // row.
        adapter.getView(1, null, parent);
        open.findViewById(R.id.chkDelete).performClick();
        assertEquals(java.util.List.of("PL000002=true"), reported);
    }

    /** An approval the server refuses closes the progress dialog and keeps the planner listed. */
    @Test
    public void refusedApprovalClosesTheProgressDialog() {
        logInOnScreen("MGR01", "manager1");
        PlannerSubmittedList list = Robolectric.buildActivity(PlannerSubmittedList.class,
            new Intent().putExtra("status", "P").putExtra("available", true)).setup().get();
        ListView listView = list.findViewById(R.id.listPlanner);
        Backend.idleUntil(() -> listView.getAdapter().getCount() == 1);
        listView.getAdapter().getView(0, null, listView).findViewById(R.id.chkPlannerBox).performClick();
        // Emptying the backend's planner store makes the server refuse the approval that follows.
        Backend.<List<?>>store("planners").clear();

        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_approve_all));
        clickPositive(awaitShownAlert());
        // Waits for the alert titled "Failed" that the activity shows on refusal.
        Backend.idleUntil(() -> shownAlert() != null && "Failed".equals(title(shownAlert())));
        // Reads the activity's progressDialog field by name. It must be dismissed even on the
        // failure path.
        assertFalse(((ProgressDialog) field(list, "progressDialog")).isShowing());
        // The refused planner is still listed, because the list is not emptied without a
        // successful reply.
        assertEquals(1, listView.getAdapter().getCount());
    }
}
