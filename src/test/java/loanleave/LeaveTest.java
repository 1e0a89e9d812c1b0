/*
 * Drives the leave screens end to end against the test backend: LeaveMenu starts LeaveList with a
 * status extra, LeaveList loads its rows and calendar, a row tap starts LeaveDetail, and approvals
 * from either screen are confirmed through dialogs, then checked by fetching the lists again
 * through LeaveRequestManager. Each test starts from App.freshStart and logs in as needed, and
 * tearDown stops the backend after every test. Because loading is asynchronous, each step waits
 * with Backend.idleUntil on a visible condition such as an adapter count, a dialog title, a toast
 * or finishing. AppsHeader's shared store is read directly to confirm that pending items are gone
 * after approval.
 */
package loanleave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tordario.jobdeskapps.activity.leave.LeaveDetail;
import com.tordario.jobdeskapps.activity.leave.LeaveList;
import com.tordario.jobdeskapps.activity.leave.LeaveMenu;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.calendar.DateSetDecorator;

import app.model.LeaveRecord;
import app.request.LeaveRequestManager;
import my.com.ne.jobdeskapps.R;
import testsupport.App;
import testsupport.Backend;

/** V1-V3: leave menu and list, bulk action from the bottom bar, and the leave detail's action. */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    private Context context;

    @Before
    public void setUp() {
        App.freshStart();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** LeaveList as LeaveMenu starts it, with its list loaded. */
    private LeaveList openList(String status, int rows) {
        // The same extra LeaveMenu puts on its intent, so the list loads as if opened from the
        // menu.
        Intent intent = new Intent(context, LeaveList.class).putExtra(LeaveMenu.LEAVE_STATUS_EXTRA, status);
        LeaveList activity = Robolectric.buildActivity(LeaveList.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.leaveListView);
        // Waiting for the expected count, not only for an adapter, makes sure the load has
        // delivered its rows before the caller reads them.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return activity;
    }

    /** Taps the list's first row and returns the LeaveDetail intent it starts. */
    private static Intent tapFirstRow(LeaveList activity) {
        ListView list = activity.findViewById(R.id.leaveListView);
        // Clicks position 0 with a freshly built row view and a row id of 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Robolectric records the started intent instead of launching it, so the caller builds
        // LeaveDetail from it.
        return shadowOf(activity).getNextStartedActivity();
    }

    private ArrayList<LeaveRecord> fetch(String userCode, String status) {
        // Slot 0 takes the data and slot 1 the message; the array lets the lambda hand results
        // back to this method.
        final Object[] out = new Object[2];
        new LeaveRequestManager(context).fetchLeaveList(userCode, status, (data, ok, message) -> {
            out[0] = data;
            out[1] = message;
        });
        // Waits on the message rather than the data, because the data can be null for an empty
        // list, as the pending checks below allow.
        Backend.idleUntil(() -> out[1] != null);
        return (ArrayList<LeaveRecord>) out[0];
    }

    /**
     * Depth-first search of the view tree that returns the first EditText found, or null when
     * there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static AlertDialog waitForAlert(String title) {
        // Matching by title matters because alerts appear in sequence; an earlier alert still
        // returned by shownAlert would otherwise be taken.
        Backend.idleUntil(() -> App.shownAlert() != null
                && title.contentEquals(shadowOf(App.shownAlert()).getTitle()));
        return App.shownAlert();
    }

    @Test
    public void leaveMenuOpensThePendingListWithListAndCalendarTabs() {
        App.logIn("MGR01", "manager1");
        LeaveMenu menu = Robolectric.buildActivity(LeaveMenu.class).setup().get();
        menu.findViewById(R.id.bPending).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(LeaveList.class.getName(), started.getComponent().getClassName());
        // The pending button passes status "P".
        assertEquals("P", started.getStringExtra(LeaveMenu.LEAVE_STATUS_EXTRA));

        LeaveList activity = Robolectric.buildActivity(LeaveList.class, started).setup().get();
        ListView list = activity.findViewById(R.id.leaveListView);
        // The one seeded pending leave is expected for MGR01.
        Backend.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("LV0001", ((TextView) row.findViewById(R.id.tvLeaveCode)).getText().toString());
        assertEquals("ANNUAL", ((TextView) row.findViewById(R.id.tvLeaveStatus)).getText().toString());
        // The tick-box area is shown on this pending row for the manager.
        assertEquals(View.VISIBLE, row.findViewById(R.id.chkLayout).getVisibility());

        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.sliding_tabs);
        assertEquals(2, tabs.getTabCount());
        // The calendar tab's progress bar goes to GONE once its load finishes.
        Backend.idleUntil(() -> activity.findViewById(R.id.progressBar3) != null
                && activity.findViewById(R.id.progressBar3).getVisibility() == View.GONE);
    }

    @Test
    public void tickedLeaveIsApprovedFromTheBottomBar() {
        App.logIn("MGR01", "manager1");
        LeaveList activity = openList("P", 1);
        BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        // The bottom bar stays hidden until a row is ticked.
        assertEquals(View.GONE, bar.getVisibility());

        ListView list = activity.findViewById(R.id.leaveListView);
        CheckBox tick = list.getAdapter().getView(0, null, list).findViewById(R.id.chkLeaveBox);
        tick.performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());

        // Selecting approve raises the "Confirmation" alert, and its positive button sends the
        // approval.
        bar.setSelectedItemId(R.id.action_approved);
        AlertDialog confirm = waitForAlert("Confirmation");
        App.clickPositive(confirm);
        // After "Success" the bar hides and the list reloads; with no pending rows left the reload
        // reports "Empty" and the adapter drops to zero rows.
        Backend.idleUntil(() -> ShadowToast.showedToast("Success"));
        assertEquals(View.GONE, bar.getVisibility());
        Backend.idleUntil(() -> ShadowToast.showedToast("Empty"));
        assertEquals(0, list.getAdapter().getCount());
        // The pending items held in AppsHeader are cleared too.
        assertTrue(AppsHeader.getInstance().getItemsByType("P").isEmpty());

        ArrayList<LeaveRecord> pending = fetch("MGR01", "P");
        // An empty status can come back as null data or an empty list, so both count as no pending
        // leave.
        assertTrue(pending == null || pending.isEmpty());
        ArrayList<LeaveRecord> approved = fetch("MGR01", "A");
        // The approved list must show LV0001 with MGR01 recorded as its approver.
        assertTrue(approved.stream().anyMatch(r -> r.leaveCode.equals("LV0001") && r.approver.equals("MGR01")));
    }

    @Test
    public void leaveApprovedFromDetailLeavesThePendingList() {
        App.logIn("MGR01", "manager1");
        LeaveList listActivity = openList("P", 1);
        Intent started = tapFirstRow(listActivity);
        // The tapped row's position, 0, travels to the detail as "id".
        assertEquals(0, started.getIntExtra("id", -1));

        LeaveDetail detail = Robolectric.buildActivity(LeaveDetail.class, started).setup().get();
        // Idling lets the detail fill its views from the record before they are read.
        App.idle();
        TextView code = detail.findViewById(R.id.txtLeaveCode);
        assertNotNull(code);
        assertEquals("LV0001", code.getText().toString());
        assertEquals("Pending", ((TextView) detail.findViewById(R.id.txtStatus)).getText().toString());
        assertEquals("Family trip", ((EditText) detail.findViewById(R.id.txtReason)).getText().toString());

        BottomNavigationView bar = detail.findViewById(R.id.leave_bNavigation);
        bar.setSelectedItemId(R.id.action_approved);
        // Approving from the detail first asks for a remark; the text typed into the dialog's
        // EditText later shows up as the leave's remarks.
        AlertDialog remark = waitForAlert("Add Remark");
        findEditText(remark.getWindow().getDecorView()).setText("Enjoy");
        App.clickPositive(remark);
        App.clickPositive(waitForAlert("Confirmation"));
        // The detail finishes itself once the approval has been saved.
        Backend.idleUntil(detail::isFinishing);
        assertTrue(AppsHeader.getInstance().getItemsByType("P").isEmpty());

        ArrayList<LeaveRecord> pending = fetch("MGR01", "P");
        assertTrue(pending == null || pending.isEmpty());
        LeaveRecord approved = fetch("MGR01", "A").stream().filter(r -> r.leaveCode.equals("LV0001")).findFirst().get();
        // The remark typed into the dialog is stored on the approved record.
        assertEquals("Enjoy", approved.remarks);
    }

    @Test
    public void medicalLeaveDetailShowsItsTypeClinicMcNoAndApplicationDate() {
        App.logIn("MGR01", "manager1");
        // The approved list holds one leave here, the medical one checked below.
        LeaveList listActivity = openList("A", 1);
        LeaveDetail detail = Robolectric.buildActivity(LeaveDetail.class, tapFirstRow(listActivity)).setup().get();
        App.idle();

        assertEquals("MEDICAL", ((android.widget.Spinner) detail.findViewById(R.id.spiLeaveType)).getSelectedItem());
        assertEquals("Klinik Pantai", ((TextView) detail.findViewById(R.id.txtClinic)).getText().toString());
        assertEquals("MC-88", ((TextView) detail.findViewById(R.id.txtMCNo)).getText().toString());
        String applied = ((TextView) detail.findViewById(R.id.txtLeaveApplicationDate)).getText().toString();
        // The pattern expects a two-digit day, a month name, a four-digit year, a weekday name and
        // 08:00; \p{L} matches letters in any locale's names.
        assertTrue(applied, applied.matches("\\d\\d-\\p{L}+-\\d{4} \\p{L}+ 08:00"));
    }

    @Test
    public void bottomBarFollowsRolesAndStatus() {
        App.logIn("MGR01", "manager1");
        // A manager on a pending list is offered approve and reject but not acknowledge or submit.
        Menu pending = ((BottomNavigationView) openList("P", 1).findViewById(R.id.bottom_navigation)).getMenu();
        assertNotNull(pending.findItem(R.id.action_approved));
        assertNotNull(pending.findItem(R.id.action_reject));
        assertNull(pending.findItem(R.id.action_acknowledge));
        assertNull(pending.findItem(R.id.action_submit));

        Menu approved = ((BottomNavigationView) openList("A", 1).findViewById(R.id.bottom_navigation)).getMenu();
        // On an approved list, acknowledge is the only item.
        assertEquals(1, approved.size());
        assertNotNull(approved.findItem(R.id.action_acknowledge));

        App.logIn("TECH01", "tech1");
        // For TECH01 the same pending list gives an empty menu and a bar that is neither visible
        // nor shown.
        LeaveList own = openList("P", 1);
        BottomNavigationView bar = own.findViewById(R.id.bottom_navigation);
        assertEquals(0, bar.getMenu().size());
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(bar.isShown());
    }

    @Test
    public void calendarTabMarksTheLeaveDaysAndListsADaysLeaves() throws Exception {
        App.logIn("MGR01", "manager1");
        LeaveList activity = openList("P", 1);
        MaterialCalendarView calendar = activity.findViewById(R.id.calendarLeave);
        // The decorator list is private in MaterialCalendarView, so it is read by reflection.
        Field field = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        field.setAccessible(true);
        // Decorators are added only after the load, so the test waits until a DateSetDecorator
        // exists.
        Backend.idleUntil(() -> decorator(calendar, field) != null);

        Calendar day = Calendar.getInstance();
        // Eight days from today is a marked leave day; stepping back six gives two days from
        // today, which is not marked.
        day.add(Calendar.DATE, 8);
        CalendarDay leaveDay = CalendarDay.from(day);
        day.add(Calendar.DATE, -6);
        assertTrue(decorator(calendar, field).shouldDecorate(leaveDay));
        assertFalse(decorator(calendar, field).shouldDecorate(CalendarDay.from(day)));

        // Moving the calendar to the leave day's month first makes sure its tile is on screen for
        // clickDay to find.
        calendar.setCurrentDate(leaveDay);
        App.idle();
        assertTrue(clickDay(calendar, leaveDay));
        ListView list = activity.findViewById(R.id.calendarLeaveListView);
        // Tapping the day lists that day's leaves, here only LV0001.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("LV0001", ((TextView) row.findViewById(R.id.tvLeaveCode)).getText().toString());
        // The row shows the leave's day count as "3 Days".
        assertEquals("3 Days", ((TextView) row.findViewById(R.id.tvDays)).getText().toString());
    }

    private static DateSetDecorator decorator(MaterialCalendarView calendar, Field field) {
        try {
            // Returns the first DateSetDecorator, or null when none has been added yet.
            for (Object d : (List<?>) field.get(calendar)) if (d instanceof DateSetDecorator) return (DateSetDecorator) d;
            return null;
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the calendar's tile of that day, as a user does. */
    private static boolean clickDay(View view, CalendarDay day) throws Exception {
        // A DayView is matched by its simple name and its date read by reflection; it counts only
        // if the date equals the day, the tile is enabled and performClick reports the click as
        // handled.
        if (view.getClass().getSimpleName().equals("DayView")) {
            java.lang.reflect.Method getDate = view.getClass().getMethod("getDate");
            getDate.setAccessible(true);
            return day.equals(getDate.invoke(view)) && view.isEnabled() && view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Searches children depth first and stops at the first tile that takes the click.
                if (clickDay(((ViewGroup) view).getChildAt(i), day)) return true;
            }
        }
        return false;
    }

    /** The detail tab shows the record's own day count, whole or with a fraction. */
    @Test
    public void detailTabShowsTheRecordsDayCount() {
        App.logIn("MGR01", "manager1");
        LeaveList listActivity = openList("P", 1);
        Intent started = tapFirstRow(listActivity);
        LeaveDetail detail = Robolectric.buildActivity(LeaveDetail.class, started).setup().get();
        App.idle();
        // The seeded pending record gives "3 days - Full Days".
        assertEquals("3 days - Full Days", ((TextView) detail.findViewById(R.id.txtLeaveDayStatus)).getText().toString());

        // three calendar days that hold a holiday, then a count with a fraction
        for (String days : new String[]{"2", "1.5"}) {
            ((LeaveRecord) AppsHeader.getInstance().getItemsByType("P").get(0)).days = days;
            // The record in AppsHeader is edited and a fresh LeaveDetail is built from the same
            // intent, so "2" must give "2 days - Full Days" and "1.5" must give "1.5 days - Full
            // Days".
            detail = Robolectric.buildActivity(LeaveDetail.class, started).setup().get();
            App.idle();
            assertEquals(days + " days - Full Days", ((TextView) detail.findViewById(R.id.txtLeaveDayStatus)).getText().toString());
        }
    }

    /** Each resume of the calendar tab replaces its leave marks rather than adding to them. */
    @Test
    public void calendarKeepsOneSetOfMarksAcrossResumes() throws Exception {
        App.logIn("MGR01", "manager1");
        Intent intent = new Intent(context, LeaveList.class).putExtra(LeaveMenu.LEAVE_STATUS_EXTRA, "P");
        // The controller is kept so the same activity can be paused and resumed.
        ActivityController<LeaveList> controller = Robolectric.buildActivity(LeaveList.class, intent).setup();
        MaterialCalendarView calendar = controller.get().findViewById(R.id.calendarLeave);
        Field field = MaterialCalendarView.class.getDeclaredField("dayViewDecorators");
        field.setAccessible(true);
        Backend.idleUntil(() -> decorator(calendar, field) != null);

        // Pause then resume starts another load; waiting for the progress bar to hide lets it
        // finish before the decorators are counted.
        controller.pause().resume();
        View progress = controller.get().findViewById(R.id.progressBar3);
        Backend.idleUntil(() -> progress.getVisibility() == View.GONE);
        List<?> decorators = (List<?>) field.get(calendar);
        // Exactly one DateSetDecorator remains after the reload, and the total list stays at
        // three.
        assertEquals(1, decorators.stream().filter(d -> d instanceof DateSetDecorator).count());
        assertEquals(3, decorators.size());
    }

    @Test
    public void eachLeaveRequestAnswersItsOwnCallerOnce() {
        LeaveRequestManager manager = new LeaveRequestManager(context);
        List<String> empty = new ArrayList<>();
        // Status "R" for TECH01 answers ok true with the message "Empty".
        manager.fetchLeaveList("TECH01", "R", (data, ok, message) -> empty.add(ok + " " + message));
        Backend.idleUntil(() -> !empty.isEmpty());
        // The extra idle gives any second callback time to arrive, so the single-entry assertion
        // catches a duplicate answer.
        App.idle();
        assertEquals(List.of("true Empty"), empty);

        // With the backend stopped the first request fails, and the second is sent after a
        // restart; each list must hold exactly one answer, so neither result reaches the other
        // caller.
        Backend.stop();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        manager.fetchLeaveList("TECH01", "P", (data, ok, message) -> first.add(String.valueOf(ok)));
        Backend.start();
        manager.fetchLeaveList("TECH01", "P", (data, ok, message) -> second.add(ok + " " + message));
        Backend.idleUntil(() -> !first.isEmpty() && !second.isEmpty());
        assertEquals(List.of("false"), first);
        assertEquals(List.of("true Success"), second);
    }

    @Test
    public void twoBatchesSavedAtOnceAreBothSent() {
        LeaveRequestManager manager = new LeaveRequestManager(context);
        List<String> saved = new ArrayList<>();
        // Both saves are issued back to back, before either has answered.
        manager.saveLeaves(batch("LV0001", "TECH01", "A"), (data, ok, message) -> saved.add(message));
        manager.saveLeaves(batch("LV0002", "TECH02", "K"), (data, ok, message) -> saved.add(message));
        Backend.idleUntil(() -> saved.size() == 2);
        assertEquals(List.of("Success", "Success"), saved);
        // Each record is then found under its new status.
        assertTrue(fetch("", "A").stream().anyMatch(r -> r.leaveCode.equals("LV0001")));
        assertTrue(fetch("", "K").stream().anyMatch(r -> r.leaveCode.equals("LV0002")));
    }

    /**
     * Builds a one-record mutable batch with the given code, user and status, manager MGR01 and an
     * empty remark.
     */
    private static ArrayList<LeaveRecord> batch(String leaveCode, String userCode, String status) {
        LeaveRecord record = new LeaveRecord();
        record.leaveCode = leaveCode;
        record.userCode = userCode;
        record.manager = "MGR01";
        record.status = status;
        record.remarks = "";
        return new ArrayList<>(List.of(record));
    }
}
