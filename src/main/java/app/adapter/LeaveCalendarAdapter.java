/*
 * Binds a list of LeaveDateGroup.LeaveInfo entries to rows inflated from view_calendar_list_view
 * for an Android list. setItems swaps the list and asks the view to redraw, and getView looks up
 * the six text fields in a row, fills them from the entry at that position and stores the holder
 * as the view's tag. Until setItems is called the list is null and getCount reports zero rows.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.DateUtils;
import my.com.ne.jobdeskapps.R;
import app.leave.model.LeaveDateGroup;

public class LeaveCalendarAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Raw list whose elements getView casts to LeaveDateGroup.LeaveInfo, so it must hold only that
     * type.
     */
    private ArrayList items;
    public LeaveCalendarAdapter(Activity activity)
    {
        this.activity = activity;

    }

    public void setItems(ArrayList items)
    {
        this.items = items;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if(items == null )
            return 0;
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A fresh holder is built and the views are looked up on every call, even when a recycled
        // view is passed in; the tag set below is never read back here.
        ItemHolder holder = new ItemHolder();

        if (view == null)
        {
            view = LayoutInflater.from(activity).inflate(R.layout.view_calendar_list_view, viewGroup,false);
        }


        holder.leaveCode=(TextView)view.findViewById(R.id.tvLeaveCode);
        holder.reason=(TextView)view.findViewById(R.id.tvReason);
        holder.dateRange=(TextView)view.findViewById(R.id.tvStartEndDate);
        holder.leaveType=(TextView)view.findViewById(R.id.tvLeaveType);
        holder.days=(TextView)view.findViewById(R.id.tvDays);
        holder.userCode=(TextView)view.findViewById(R.id.tvUserCode);

        String dateRangeText = "";
        String leaveDays = "";
        if(items!=null){

            holder.leaveCode.setText(((LeaveDateGroup.LeaveInfo) items.get(position)).leaveCode);
            // startHalf "0" with endHalf "1" gives the morning label and the reverse pair gives
            // the afternoon label; in both cases the days text stays empty.
            if (((LeaveDateGroup.LeaveInfo) items.get(position)).startHalf.equals("0") && ((LeaveDateGroup.LeaveInfo) items.get(position)).endHalf.equals("1")) {
                dateRangeText = "Half Day - Morning";
            } else if (((LeaveDateGroup.LeaveInfo) items.get(position)).startHalf.equals("1") && ((LeaveDateGroup.LeaveInfo) items.get(position)).endHalf.equals("0")) {
                dateRangeText = "Half Day - Afternoon";
            } else {
                dateRangeText = "From " + DateUtils.formatDateLongMonth(((LeaveDateGroup.LeaveInfo) items.get(position)).startDate) + " until " + DateUtils.formatDateLongMonth(((LeaveDateGroup.LeaveInfo) items.get(position)).endDate);
                // days is parsed as an integer: "3" gives "3 Days", while "1" or "0" gives "1
                // Day"; a non-numeric string throws NumberFormatException.
                leaveDays = Integer.parseInt(((LeaveDateGroup.LeaveInfo) items.get(position)).days) > 1 ? ((LeaveDateGroup.LeaveInfo) items.get(position)).days + " Days" : "1 Day";

            }

            holder.dateRange.setText(dateRangeText);
            holder.days.setText(leaveDays);
            holder.reason.setText(((LeaveDateGroup.LeaveInfo) items.get(position)).reason);
            holder.userCode.setText(((LeaveDateGroup.LeaveInfo) items.get(position)).userCode);
            holder.leaveType.setText(((LeaveDateGroup.LeaveInfo) items.get(position)).leaveType);

        }
        view.setTag(holder);

        return view;
    }

    private class ItemHolder
    {
        TextView leaveCode;
        TextView reason;
        TextView dateRange;
        TextView leaveType;
        TextView days;
        TextView userCode;

    }
}
