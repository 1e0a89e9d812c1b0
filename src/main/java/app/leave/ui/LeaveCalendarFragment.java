package app.leave.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.i_2;

import com.tordario.jobdeskapps.appheader.AppsHeader;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.b_2;
import com.prolificinteractive.materialcalendarview.p_2;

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
import app.leave.model.LeaveRecord;
import app.request.LeaveRequestManager;

import my.com.ne.jobdeskapps.R;

public class LeaveCalendarFragment extends i_2 {
    ListView leaveListView;
    LeaveCalendarAdapter adapter;
    ArrayList groupedLeaves;
    MaterialCalendarView calendarView;
    ViewGroup calendarContainer;
    LeaveRequestManager leaveService;
    ProgressBar progressBar;
    private final int tileHeight = 100;
    /**
     * Static, so it is shared by every instance and kept after loading; each later resume reuses
     * it until setPendingLeaveId changes it.
     */
    private static String           pendingLeaveId  = "";

    public static void setPendingLeaveId(String id) {
        pendingLeaveId = id;
    }

    @Override
    public View D0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.calendarContainer = (ViewGroup) inflater.inflate(R.layout.fragment_leave_calender, container, false);
        this.calendarView = (MaterialCalendarView)this.calendarContainer.findViewById(R.id.calendarLeave);
        this.leaveListView = (ListView) this.calendarContainer.findViewById(R.id.calendarLeaveListView);
        this.adapter = new LeaveCalendarAdapter(r());
        this.leaveListView.setAdapter(this.adapter);
        progressBar = (ProgressBar)this.calendarContainer.findViewById(R.id.progressBar3);

        Calendar minimumCalendar = Calendar.getInstance();
        Calendar maximumCalendar = Calendar.getInstance();

        Date tNow = new Date();
        minimumCalendar.setTime(tNow);
        maximumCalendar.setTime(tNow);
        // The month is shifted before the day is set, so the day uses the target month's length.
        // From any day in month 5, the range runs from the 1st of month 4 to the last day of month
        // 7.
        maximumCalendar.add(Calendar.MONTH,+2);
        maximumCalendar.set(Calendar.DATE,maximumCalendar.getActualMaximum(Calendar.DATE));

        minimumCalendar.add(Calendar.MONTH,-1);
        minimumCalendar.set(Calendar.DATE,minimumCalendar.getActualMinimum(Calendar.DATE));

        calendarView.L().f().m(minimumCalendar).k(maximumCalendar).i(Calendar.MONDAY).f();
        calendarView.setCurrentDate(Calendar.getInstance(Locale.getDefault()));
        calendarView.setSelectionColor(Color.parseColor("#00B7C3"));
        calendarView.j(new WeekendDecorator());
        calendarView.setTileHeight(tileHeight);

        // get the leave datas
        leaveService = new LeaveRequestManager(x());

        return this.calendarContainer;
    }

    @Override
    public void U0() {
        super.U0();

        loadLeaves(pendingLeaveId);
    }

    public void loadLeaves(String pendingLeaveId) {
        progressBar.setVisibility(View.VISIBLE);
        // The progress bar is hidden on every outcome. On failure or "Empty", the calendar keeps
        // whatever it showed before.
        leaveService.fetchActiveLeaves(pendingLeaveId, new LeaveRequestManager.LeaveCallback() {
            @Override
            public void onResult(ArrayList leaveInfo, boolean success, String msg) {
                // msg is only read when success is true, so it must be non-null in that case.
                if (!success || msg.equals("Empty")) {
                    progressBar.setVisibility(View.GONE);
                    return;
                } else {
                    // Store all the leave in memory / cache
                    Log.i("LeaveCalendarFragment","Active Leave Application is parsed");
                    // Must be stored before buildCalendarDates, which reads the leaves back from
                    // AppsHeader rather than from leaveInfo.
                    AppsHeader.getInstance().setActiveLeaves(leaveInfo);

                    buildCalendarDates();
                    progressBar.setVisibility(View.GONE);
                }
            }

        });
    }

    private void buildCalendarDates() {
        HashSet<b_2> dates = new HashSet<>();

        ArrayList<LeaveRecord> leaves = AppsHeader.getInstance().getActiveLeaves();
        groupedLeaves = new ArrayList();

        b_2 today = b_2.p();

        // consecutive records of the same day share one group
        int count = 0;
        // Only neighbouring records merge into a group. A date that reappears after a different
        // date starts a new group, and the tap handler below shows only the first matching group.
        for (int i = 0; i < leaves.size(); i++) {
            try {
                // Locale.US keeps parsing of the fixed pattern independent of the device locale.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                b_2 MCdate = b_2.f(simpleDateFormat.parse(((LeaveRecord) leaves.get(i)).leaveDate));
                dates.add(MCdate);
                LeaveDateGroup.LeaveInfo leaveInfo = new LeaveDateGroup.LeaveInfo();
                leaveInfo.leaveId = ((LeaveRecord)leaves.get(i)).leaveId;
                leaveInfo.status = ((LeaveRecord)leaves.get(i)).status;
                leaveInfo.leaveType = ((LeaveRecord)leaves.get(i)).leaveType;
                leaveInfo.leaveTypeId = ((LeaveRecord)leaves.get(i)).leaveTypeId;
                leaveInfo.employeeId = ((LeaveRecord)leaves.get(i)).employeeId;
                leaveInfo.employeeName = ((LeaveRecord)leaves.get(i)).employeeName;
                leaveInfo.reason = ((LeaveRecord)leaves.get(i)).reason;
                leaveInfo.duration = ((LeaveRecord)leaves.get(i)).duration;
                leaveInfo.remarks = ((LeaveRecord)leaves.get(i)).remarks;

                // The first record always opens a group, so the starting value of today is never
                // compared.
                if (i > 0) {
                    if (today.equals(MCdate)) {
                        // same day as the previous record
                        ((LeaveDateGroup) groupedLeaves.get(count)).entries.add(leaveInfo);
                    } else {
                        LeaveDateGroup insLeaveInfo = new LeaveDateGroup();
                        insLeaveInfo.date = MCdate;
                        insLeaveInfo.entries.add(leaveInfo);
                        groupedLeaves.add(insLeaveInfo);
                        count++;
                    }
                } else {
                    LeaveDateGroup insLeaveInfo = new LeaveDateGroup();
                    insLeaveInfo.date = MCdate;
                    insLeaveInfo.entries.add(leaveInfo);
                    groupedLeaves.add(insLeaveInfo);
                }
                // From here on, today holds the previous record's date and count holds the index
                // of the last group.
                today = MCdate;
            } catch (ParseException parseException) {
                // A record that fails to parse is left out of both the marked dates and the
                // groups, and today is not updated.
                parseException.printStackTrace();
            }

        }

        StringBuilder stringBuilder = new StringBuilder();
        Iterator<LeaveDateGroup> iterator = groupedLeaves.iterator();

        while (iterator.hasNext()) {
            LeaveDateGroup leaveDateGroup = iterator.next();
            stringBuilder.append(leaveDateGroup.date);
            stringBuilder.append(", ");
        }

        Log.i("LeaveCalendarFragment", "Record Date : " + stringBuilder);

        // The date decorator is added only when at least one record parsed.
        if (dates.size() > 0)
            calendarView.j(new DateSetDecorator(r(), R.drawable.first_day_month, dates));

        calendarView.j(new TodayDecorator());

        calendarView.setOnDateChangedListener(new p_2() {
            @Override
            public void a(MaterialCalendarView widget, b_2 day, boolean selected) {
                // A linear search; the first group whose date equals the tapped day fills the
                // list.
                Iterator<LeaveDateGroup> iterator = groupedLeaves.iterator();
                while (true) {
                    ArrayList d = null;
                    if (iterator.hasNext()) {
                        LeaveDateGroup leaveDateGroup = iterator.next();
                        if (day.equals(leaveDateGroup.date)) {
                            adapter.setItems(leaveDateGroup.entries);
                            break;
                        }
                        continue;
                    }
                    // d is always null here, so a day with no group passes null to the adapter.
                    adapter.setItems(d);
                    return;
                }
            }
        });
    }
}
