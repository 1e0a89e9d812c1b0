/*
 * Groups leave entries under one day of the Material calendar view.
 */
package app.leave.model;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;

/**
 * The active leaves that fall on one calendar day.
 */
public class LeaveDateGroup {
    public CalendarDay date;
    /**
     * A raw list, so the compiler checks nothing about what is added and readers must cast each
     * element.
     */
    public ArrayList entries = new ArrayList();

    /**
     * One leave shown in the calendar's day list.
     */
    public static class LeaveInfo {
        public String leaveCode;
        public String leaveType;
        public String startHalf;
        public String endHalf;
        public String startDate;
        public String endDate;
        public String days;
        public String userCode;
        public String reason;
    }
}
