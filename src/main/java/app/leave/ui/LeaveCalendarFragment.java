/*
 * Shows leave applications on a month calendar, with a list of the leaves for the tapped day.
 * onCreateView builds the views, limits the calendar range and creates the request manager.
 * onResume then calls loadLeaves with the static pending id. A successful load stores the records
 * in the AppsHeader singleton, and buildCalendarDates reads them back from there, groups them by
 * day, marks those days and installs the selection listener. groupedLeaves is shared between that
 * build and the listener, which looks up the tapped day in it and hands the matching entries to
 * the adapter.
 */
package app.leave.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.tordario.jobdeskapps.appheader.AppsHeader;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import app.adapter.LeaveCalendarAdapter;
import app.calendar.DateSetDecorator;
import app.calendar.TodayDecorator;
import app.calendar.WeekendDecorator;
import app.leave.model.LeaveDateGroup;
import app.model.LeaveRecord;
import app.request.LeaveRequestManager;

import my.com.ne.jobdeskapps.R;

public class LeaveCalendarFragment extends Fragment {
    ListView leaveListView;
    LeaveCalendarAdapter adapter;
    /**
     * Raw list of LeaveDateGroup, one per run of consecutive records on the same day, in record
     * order. It is replaced on each build and read by the date listener at tap time.
     */
    ArrayList groupedLeaves;
    MaterialCalendarView calendarView;
    ViewGroup calendarContainer;
    LeaveRequestManager leaveService;
    ProgressBar progressBar;
    private final int tileHeight = 100;
    /**
     * Static, so the value set by setPendingLeaveId is shared by every instance of this fragment
     * and is passed again on every resume until it is set to something else.
     */
    private static String           pendingLeaveId  = "";

    public static void setPendingLeaveId(String id) {
        pendingLeaveId = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.calendarContainer = (ViewGroup) inflater.inflate(R.layout.fragment_leave_calender, container, false);
        this.calendarView = (MaterialCalendarView)this.calendarContainer.findViewById(R.id.calendarLeave);
        this.leaveListView = (ListView) this.calendarContainer.findViewById(R.id.calendarLeaveListView);
        this.adapter = new LeaveCalendarAdapter(getActivity());
        this.leaveListView.setAdapter(this.adapter);
        progressBar = (ProgressBar)this.calendarContainer.findViewById(R.id.progressBar3);

        // The visible range runs from the first day of the previous month to the last day of the
        // month two ahead. For a today in month M, that is day 1 of M-1 through the final day of
        // M+2.
        Calendar minimumCalendar = Calendar.getInstance();
        Calendar maximumCalendar = Calendar.getInstance();

        Date tNow = new Date();
        minimumCalendar.setTime(tNow);
        maximumCalendar.setTime(tNow);
        // The month is moved before the day is set, so getActualMaximum gives the length of the
        // target month (28 to 31) rather than that of the current month.
        maximumCalendar.add(Calendar.MONTH,+2);
        maximumCalendar.set(Calendar.DATE,maximumCalendar.getActualMaximum(Calendar.DATE));

        minimumCalendar.add(Calendar.MONTH,-1);
        minimumCalendar.set(Calendar.DATE,minimumCalendar.getActualMinimum(Calendar.DATE));

        // Weeks start on Monday, and the committed minimum and maximum bound which months the user
        // can page to.
        calendarView.state().edit().setMinimumDate(minimumCalendar).setMaximumDate(maximumCalendar).setFirstDayOfWeek(Calendar.MONDAY).commit();
        calendarView.setCurrentDate(Calendar.getInstance(Locale.getDefault()));
        calendarView.setSelectionColor(Color.parseColor("#00B7C3"));
        calendarView.addDecorator(new WeekendDecorator());
        calendarView.setTileHeight(tileHeight);

        // get the leave datas
        leaveService = new LeaveRequestManager(getContext());

        return this.calendarContainer;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loading on resume rather than on create refreshes the marks each time the fragment comes
        // back into view.
        loadLeaves(pendingLeaveId);
    }

    public void loadLeaves(String pendingLeaveId) {
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar is hidden in both branches of the callback. On failure or an "Empty"
        // message nothing is rebuilt, so the marks and groups from an earlier load stay as they
        // were.
        leaveService.fetchActiveLeaves(pendingLeaveId, new LeaveRequestManager.LeaveCallback() {
            @Override
            public void onResult(ArrayList leaveInfo, boolean success, String msg) {
                if (!success || msg.equals("Empty")) {
                    progressBar.setVisibility(View.GONE);
                    return;
                } else {
                    // Store all the leave in memory / cache
                    Log.i("LeaveCalendarFragment","Active Leave Application is parsed");
                    // The records are cached in the singleton first because buildCalendarDates
                    // reads them from there, not from leaveInfo.
                    AppsHeader.getInstance().setActiveLeaves(leaveInfo);

                    buildCalendarDates();
                    progressBar.setVisibility(View.GONE);
                }
            }

        });
    }

    private void buildCalendarDates() {
        HashSet<CalendarDay> dates = new HashSet<>();

        ArrayList<LeaveRecord> leaves = AppsHeader.getInstance().getActiveLeaves();
        // Example: records on days A, A, B, A give three groups (A with 2 entries, B, then A
        // again), and count ends at 2. A day that appears in non-adjacent records gets one group
        // per run.
        groupedLeaves = new ArrayList();

        CalendarDay previousDay = CalendarDay.today();

        // consecutive records of the same day share one group
        int count = 0;
        for (int i = 0; i < leaves.size(); i++) {
            try {
                // The date text must match this pattern, parsed in the US locale. The resulting
                // Date becomes a CalendarDay, so that days compare with the calendar's own values.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                CalendarDay leaveDay = CalendarDay.from(simpleDateFormat.parse(((LeaveRecord) leaves.get(i)).leaveDate));
                // Days to mark, kept in a HashSet so that a day repeated across records is marked
                // once.
                dates.add(leaveDay);
                LeaveDateGroup.LeaveInfo leaveInfo = new LeaveDateGroup.LeaveInfo();
                // Copies the record's fields into a separate LeaveInfo for the adapter. startHalf
                // and endHalf take startFullDay and endFullDay.
                leaveInfo.leaveCode = ((LeaveRecord)leaves.get(i)).leaveCode;
                leaveInfo.startHalf = ((LeaveRecord)leaves.get(i)).startFullDay;
                leaveInfo.leaveType = ((LeaveRecord)leaves.get(i)).leaveType;
                leaveInfo.endHalf = ((LeaveRecord)leaves.get(i)).endFullDay;
                leaveInfo.userCode = ((LeaveRecord)leaves.get(i)).userCode;
                leaveInfo.startDate = ((LeaveRecord)leaves.get(i)).startDate;
                leaveInfo.reason = ((LeaveRecord)leaves.get(i)).description;
                leaveInfo.days = ((LeaveRecord)leaves.get(i)).days;
                leaveInfo.endDate = ((LeaveRecord)leaves.get(i)).endDate;

                // The first parsed record opens the first group, so the starting value of previousDay is
                // never compared.
                if (groupedLeaves.size() > 0) {
                    if (previousDay.equals(leaveDay)) {
                        // same day as the previous record
                        ((LeaveDateGroup) groupedLeaves.get(count)).entries.add(leaveInfo);
                    } else {
                        LeaveDateGroup dateGroup = new LeaveDateGroup();
                        dateGroup.date = leaveDay;
                        dateGroup.entries.add(leaveInfo);
                        groupedLeaves.add(dateGroup);
                        // count follows the index of the group just appended, so the next same-day
                        // record is added to that group.
                        count++;
                    }
                } else {
                    LeaveDateGroup dateGroup = new LeaveDateGroup();
                    dateGroup.date = leaveDay;
                    dateGroup.entries.add(leaveInfo);
                    groupedLeaves.add(dateGroup);
                }
                // From here on, previousDay holds the previous record's date and count holds the index
                // of the last group.
                previousDay = leaveDay;
            } catch (ParseException parseException) {
                // A record that fails to parse is left out of both the marked dates and the
                // groups, and previousDay is not updated.
                parseException.printStackTrace();
            }

        }

        // Builds a log line of the group days, each followed by ", ".
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<LeaveDateGroup> iterator = groupedLeaves.iterator();

        while (iterator.hasNext()) {
            LeaveDateGroup leaveDateGroup = iterator.next();
            stringBuilder.append(leaveDateGroup.date);
            stringBuilder.append(", ");
        }

        Log.i("LeaveCalendarFragment", "Record Date : " + stringBuilder);

        // The marks of an earlier load are dropped, and the weekend marks put back first.
        calendarView.removeDecorators();
        // removeDecorators clears every decorator, including the weekend one added in
        // onCreateView, so it is added again here before the leave and today marks.
        calendarView.addDecorator(new WeekendDecorator());
        // The leave-day decorator is skipped when no record parsed.
        if (dates.size() > 0)
            calendarView.addDecorator(new DateSetDecorator(getActivity(), R.drawable.first_day_month, dates));

        calendarView.addDecorator(new TodayDecorator());

        // Each build replaces the listener. It reads the groupedLeaves field when a day is tapped,
        // so it always sees the latest build.
        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay day, boolean selected) {
                Iterator<LeaveDateGroup> iterator = groupedLeaves.iterator();
                while (true) {
                    ArrayList d = null;
                    if (iterator.hasNext()) {
                        LeaveDateGroup leaveDateGroup = iterator.next();
                        // Only the first group for the tapped day is shown; later runs of the same
                        // day are never reached.
                        if (day.equals(leaveDateGroup.date)) {
                            adapter.setItems(leaveDateGroup.entries);
                            break;
                        }
                        continue;
                    }
                    // When no group matches the tapped day, the adapter is given d, which is still
                    // null at this point.
                    adapter.setItems(d);
                    return;
                }
            }
        });
    }
}
