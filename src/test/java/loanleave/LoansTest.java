/*
 * Robolectric tests for the Loans activity, each run against a test backend that is reset by
 * App.freshStart and stopped after every test. A test links stock items to one service form
 * through the real submitLoan request. It then opens Loans on that form and waits with
 * Backend.idleUntil for the asynchronous server replies. Checks cover toasts, button visibility in
 * the expanded child rows, and what the reload menu item shows afterwards. The last test drives
 * SearchableExpandableAdapter directly, with no server, to check its filtering and change
 * notification.
 */
package loanleave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import com.tordario.jobdeskapps.activity.Loans;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.garranor.ProfileRecord;
import app.garranor.SearchableExpandableAdapter;
import app.request.ServerApi;
import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

/** L1 and L2: the loans of a service form, Used / Return, and a loan request from stock. */
@RunWith(RobolectricTestRunner.class)
public class LoansTest {
    /**
     * Service form number used both as the "serviceformno" extra and as the form argument of
     * submitLoan, so every loan a test lends shows up in the activity it opens.
     */
    private static final String FORM = "SF000001";
    private Context context;

    @Before
    public void setUp() {
        App.freshStart();
        context = RuntimeEnvironment.getApplication();
        // Every test acts as TECH01, the same user that lend names as the requester.
        App.logIn("TECH01", "tech1");
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so no backend state leaks into the next test.
        Backend.stop();
    }

    /** Links a stock item to the form through the same request L2 ends in. */
    private void lend(String loanDetailId) {
        // A one-element array because a lambda may only capture effectively final locals. The
        // callback flips it, and idleUntil polls it. The success flag is ignored, so lend returns
        // once the request completes whether or not the server accepted it.
        final boolean[] done = new boolean[1];
        ServerApi.getInstance(context).submitLoan(FORM, loanDetailId, "TECH01", (result, success) -> done[0] = true);
        Backend.idleUntil(() -> done[0]);
    }

    /** Opens Loans as ServiceFormSubmittedDetail does and waits for the given number of loans. */
    private Loans open(int loans) {
        Intent intent = new Intent(context, Loans.class).putExtra("serviceformno", FORM);
        // setup() drives create, start and resume, so the activity reads the extra and starts its
        // first fetch before this returns.
        Loans activity = Robolectric.buildActivity(Loans.class, intent).setup().get();
        ExpandableListView list = activity.findViewById(R.id.loanListView);
        // The adapter stays null until the first reply arrives. Waiting for the exact group count
        // makes sure every lent loan is in it, e.g. open(2) after two lend calls returns only once
        // both groups exist.
        Backend.idleUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == loans);
        return activity;
    }

    /** The child row of an expanded loan, as the window lays the list out. */
    private View row(ExpandableListView list, int group) {
        list.expandGroup(group);
        // Expanding changes the list's rows only after a layout pass, so the looper is idled
        // before positions are read.
        App.idle();
        // Turns (group, child 0) into a flat list position. Subtracting the first visible position
        // gives the index among the attached views, which only holds while the row is on screen;
        // otherwise getChildAt returns null.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    @Test
    public void usedLoanShowsItsUsedDateAfterReload() {
        lend("101");
        Loans activity = open(1);
        ExpandableListView list = activity.findViewById(R.id.loanListView);
        View row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.bUsed).getVisibility());

        // Clicking the row as laid out checks that the activity's own listener updates this exact
        // view.
        row.findViewById(R.id.bUsed).performClick();
        // The toast appears only once the server has answered, so the visibility checks below see
        // the post-reply state.
        Backend.idleUntil(() -> "Set to Used".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, row.findViewById(R.id.bUsed).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.bRelease).getVisibility());

        // Reload installs a new adapter, so identity against the old one tells when the reload has
        // finished.
        ExpandableListAdapter before = list.getExpandableListAdapter();
        shadowOf(activity).clickMenuItem(R.id.action_reload);
        Backend.idleUntil(() -> list.getExpandableListAdapter() != before);
        View reloaded = row(list, 0);
        String used = ((TextView) reloaded.findViewById(R.id.tvUsedDate)).getText().toString();
        // Requires a stamped value shaped as four digits, dash, two digits, dash, two digits, a
        // space, then anything. The message argument prints the actual text on failure.
        assertTrue(used, used.matches("\\d{4}-\\d\\d-\\d\\d .*"));
        assertEquals("Used", ((TextView) reloaded.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.GONE, reloaded.findViewById(R.id.bUsed).getVisibility());
    }

    @Test
    public void returnHidesTheButtonsOfTheClickedLoanOnly() {
        lend("101");
        lend("102");
        Loans activity = open(2);
        ExpandableListView list = activity.findViewById(R.id.loanListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Building rows with a null convertView gives two independent views straight from the
        // adapter. This lets the test show that a click on the first changes only the first.
        View first = adapter.getChildView(0, 0, true, null, list);
        View second = adapter.getChildView(1, 0, true, null, list);

        first.findViewById(R.id.bRelease).performClick();
        Backend.idleUntil(() -> "Released".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, first.findViewById(R.id.bUsed).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.bRelease).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.bUsed).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.bRelease).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_reload);
        Backend.idleUntil(() -> list.getExpandableListAdapter() != adapter);
        // Group 0 is taken to be the returned loan, the one lent first.
        View reloaded = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
        // Checks only that some returned date is now shown, not its format.
        assertNotEquals("", ((TextView) reloaded.findViewById(R.id.tvReturnedDate)).getText().toString());
        assertEquals("Returned", ((TextView) reloaded.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.GONE, reloaded.findViewById(R.id.bRelease).getVisibility());
    }

    @Test
    public void requestedStockUnitJoinsTheFormsLoans() {
        Intent intent = new Intent(context, Loans.class).putExtra("serviceformno", FORM);
        Loans activity = Robolectric.buildActivity(Loans.class, intent).setup().get();
        // Nothing was lent to the form, so the first fetch ends in the "Empty" toast rather than a
        // list.
        Backend.idleUntil(() -> "Empty".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(activity).clickMenuItem(R.id.action_add_new_loan);
        // The stock picker is a dialog built asynchronously. The test waits until it exists,
        // carries the stock list and is showing before reading its views.
        Backend.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.expandableListView) != null
                && ShadowDialog.getLatestDialog().isShowing());
        ExpandableListView stock = ShadowDialog.getLatestDialog().findViewById(R.id.expandableListView);
        // The backend is expected to offer three stock groups to pick from.
        Backend.idleUntil(() -> stock.getExpandableListAdapter().getGroupCount() == 3);

        View item = row(stock, 0);
        assertEquals("R1", ((TextView) item.findViewById(R.id.tvSubTitle_07)).getText().toString());
        ((Button) item.findViewById(R.id.bTake)).performClick();
        // AlertDialog buttons exist only once the dialog is shown, hence the null check before
        // reading the positive button's label.
        Backend.idleUntil(() -> App.shownAlert() != null
                && App.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE) != null
                && "Yes".contentEquals(App.shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        AlertDialog confirm = App.shownAlert();
        App.clickPositive(confirm);

        ExpandableListView list = activity.findViewById(R.id.loanListView);
        Backend.idleUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 1);
        // The toast names the new loan code, and the loan list's first group is that same code
        // string.
        assertEquals("Loan Added LN-0101", ShadowToast.getTextOfLatestToast());
        assertEquals("LN-0101", list.getExpandableListAdapter().getGroup(0));
    }

    /** The browse search finds text whatever its case, and a record short of a field leaves the list in step. */
    @Test
    public void browseSearchIgnoresCaseAndKeepsTheListInStep() {
        Intent intent = new Intent(context, Loans.class).putExtra("serviceformno", FORM);
        Loans activity = Robolectric.buildActivity(Loans.class, intent).setup().get();
        // The search runs over the values stored in these setters. "riser" appears only in tower's
        // owner value and "office" only, capitalised, in office's country value, so one match each
        // proves case is ignored.
        ProfileRecord tower = new ProfileRecord();
        tower.setNote("PR.000.201");
        tower.setCountry("Tower block wiring");
        tower.setOwner("Level 3 riser");
        tower.setQuantity("CUST01");
        tower.setRate("Name");
        ProfileRecord office = new ProfileRecord();
        office.setNote("PR.000.202");
        office.setCountry("Office fit-out");
        office.setOwner("Ground floor");
        office.setQuantity("CUST02");
        office.setRate("Name");
        SearchableExpandableAdapter projects = new SearchableExpandableAdapter(activity,
                new ArrayList<>(List.of(tower, office)), "Projects", "Projects");
        // The count is read right after filter returns, so the test relies on the filter having
        // completed synchronously as well as reporting done as true.
        projects.filter("riser", done -> assertTrue(done));
        assertEquals(1, projects.getGroupCount());
        assertEquals(tower, projects.getGroup(0));
        projects.filter("office", done -> assertTrue(done));
        assertEquals(office, projects.getGroup(0));

        // Only some setters are called, leaving the other fields of this record unset. This is the
        // short record the filter must cope with.
        ProfileRecord unit = new ProfileRecord();
        unit.setGender("LN-0101");
        unit.setCode("B1");
        unit.setCountry("Router");
        unit.setRegion("IT01");
        unit.setStatus("SN1");
        SearchableExpandableAdapter loans = new SearchableExpandableAdapter(activity,
                new ArrayList<>(List.of(unit)), "Loan Units", "GarraNor");
        // Counts onChanged calls so the test can require exactly one notification per filter run.
        int[] changes = new int[1];
        loans.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // "switch" matches nothing in the unit. The filter must still notify once and leave zero
        // groups, so the list and its adapter agree.
        loans.filter("switch", done -> { });
        assertEquals(1, changes[0]);
        assertEquals(0, loans.getGroupCount());
    }
}
