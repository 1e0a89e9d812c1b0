/*
 * Shows LeaveRecord entries in rows inflated from view_leave_listing_child, each with a checkbox
 * whose visibility depends on the record status and the session's roles. getView fills a row from
 * the record at its position, builds a duration label and attaches a checkbox listener. That
 * listener writes the selection back to the record, reports it to AppsHeader and then calls the
 * static SelectionListener with whether any record of that status is selected. setListener is
 * static, so one listener is shared by every adapter instance, and it must be set before any
 * checkbox changes because it is called without a null check.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordario.jobdeskapps.appheader.AppsHeader;

import java.util.ArrayList;

import app.core.DateUtils;
import app.core.UserSession;
import my.com.ne.jobdeskapps.R;
import app.model.LeaveRecord;

public class LeaveListAdapter extends BaseAdapter {
    /**
     * Raw list of LeaveRecord; getItem and getView cast each element.
     */
    private ArrayList items;
    private Context context;
    /**
     * Overwritten with a new RowHolder on every getView call, so it refers only to the most
     * recently bound row.
     */
    private RowHolder holder;
    private static SelectionListener listener;

    private static String TAG = "LeaveListView";

    public LeaveListAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
    }

    public static void setListener(SelectionListener listener) {
        LeaveListAdapter.listener = listener;
    }

    public LeaveRecord getItem(int i)
    {
        return (LeaveRecord)items.get(i);
    }

    public void setItems(ArrayList items)
    {
        // The size is logged before the list is stored, so passing null throws here rather than
        // reaching getCount.
        Log.i(TAG,"Size : "+items.size());
        this.items=items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(items !=null)
            return items.size();
        return 0;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {



        holder = new RowHolder();

        if (view == null)
        {

            view = LayoutInflater.from(context).inflate(R.layout.view_leave_listing_child, viewGroup,false);
        }

        holder.leaveCode=(TextView)view.findViewById(R.id.tvLeaveCode);
        holder.description=(TextView)view.findViewById(R.id.tvDescription);
        holder.startDate=(TextView)view.findViewById(R.id.tvStartDate);
        holder.endDate=(TextView)view.findViewById(R.id.tvEndDate);
        holder.leaveStatus=(TextView)view.findViewById(R.id.tvLeaveStatus);
        holder.checkLayout = (LinearLayout)view.findViewById(R.id.chkLayout);
        holder.checkBox=(CheckBox)view.findViewById(R.id.chkLeaveBox);
        holder.requestedBy=(TextView)view.findViewById(R.id.tvRequestedBy);
        holder.leaveDays = (TextView)view.findViewById(R.id.tvLeaveDays);
        holder.leaveCode.setText(((LeaveRecord)items.get(position)).leaveCode);
        holder.description.setText(((LeaveRecord)items.get(position)).description);
        holder.startDate.setText(DateUtils.formatDateLongMonth(((LeaveRecord)items.get(position)).startDate));
        holder.endDate.setText(DateUtils.formatDateLongMonth(((LeaveRecord)items.get(position)).endDate));

        // Status "A" shows the checkbox only with role "1" or with both function roles "2401" and
        // "2402". "K" and "R" hide it, "P" shows it, and any other status leaves the visibility the
        // reused view last had.
        switch ((((LeaveRecord)items.get(position)).status)){
            case "A":
                if (!UserSession.getInstance(context).hasRole("1") && (!UserSession.getInstance(context).hasFunctionRole("2401") || !UserSession.getInstance(context).hasFunctionRole("2402") || !UserSession.getInstance(context).hasFunctionRole("2401") || !UserSession.getInstance(context).hasFunctionRole("2402"))) {
                    holder.checkLayout.setVisibility(View.GONE);
                }else holder.checkLayout.setVisibility(View.VISIBLE);
                break;
            case "K":
            case "R":
                holder.checkLayout.setVisibility(View.GONE);
                break;
            case "P":
                holder.checkLayout.setVisibility(View.VISIBLE);
                break;
        }

        holder.requestedBy.setText(((LeaveRecord)items.get(position)).fullName);
        holder.leaveStatus.setText(((LeaveRecord)items.get(position)).leaveType);

        holder.checkBox.setOnCheckedChangeListener(null);
        String daysOfLeave = "";
        // Computed for every record but used only in the full-day branch below.
        int count = DateUtils.daysBetween(((LeaveRecord)items.get(position)).startDate,((LeaveRecord)items.get(position)).endDate);
        // Hours are parsed as a float, so a
        // non-numeric value throws NumberFormatException.
        if(((LeaveRecord)items.get(position)).leaveType.equals("TIMESLIP"))
        {
            double dHours = Float.parseFloat(((LeaveRecord)items.get(position)).hours);
            // Example: hours "0.08" divided by .04 rounds to 2, giving "0.08 (2 Hours)"; "0.04"
            // rounds to 1 for "(1 Hour)", and "0.01" rounds to 0 for "(0 Hour)".
            long lHours = Math.round(dHours / .04);
            if (lHours > 1) {
                daysOfLeave = ((LeaveRecord)items.get(position)).hours + " (" + lHours + " Hours)";
            }else if(lHours == 1){
                daysOfLeave = ((LeaveRecord)items.get(position)).hours + " (1 Hour)";
            } else{
                daysOfLeave = ((LeaveRecord)items.get(position)).hours + " (0 Hour)";
            }
        }
        else if (((LeaveRecord)items.get(position)).startFullDay.equals("0") && ((LeaveRecord)items.get(position)).endFullDay.equals("1")) {
            daysOfLeave = "Half Day - Morning";
        } else if (((LeaveRecord)items.get(position)).startFullDay.equals("1") && ((LeaveRecord)items.get(position)).endFullDay.equals("0")) {
            daysOfLeave = "Half Day - Afternoon";
        } else {
            if (count > 1) {
                daysOfLeave = count + " Days";
            } else {
                daysOfLeave = "1 Day";
            }
        }
        holder.leaveDays.setText(daysOfLeave);

        // The callback reads items when it fires, using the position captured in this binding, so
        // each toggle updates that record's selected flag before AppsHeader is given the position,
        // the checked state and the record status.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                ((LeaveRecord)items.get(position)).selected=isChecked;
                AppsHeader.getInstance().setItemSelected(position,isChecked,((LeaveRecord)items.get(position)).status);
                Log.i(TAG,((LeaveRecord)items.get(position)).leaveCode+ " "+isChecked);
                boolean anySelected = false;
                // The listener gets true while any record of this status in AppsHeader is
                // checked, not just this row.
                for(Object record : AppsHeader.getInstance().getItemsByType(((LeaveRecord)items.get(position)).status) )
                {
                    if(((LeaveRecord)record).selected) {
                        anySelected = true;
                        break;
                    }
                }

                listener.onSelectionChanged(anySelected);


            }
        });

        // Restores the record's stored selection. Because the new listener is already attached, a
        // change in checked state here runs onCheckedChanged for this position, which updates
        // AppsHeader and calls the listener.
        holder.checkBox.setChecked(((LeaveRecord)items.get(position)).selected);



        view.setTag(holder);

        return view;
    }



    private class RowHolder
    {
        TextView leaveCode;
        TextView description;
        TextView startDate;
        TextView endDate;
        LinearLayout checkLayout;
        TextView leaveStatus;
        TextView requestedBy;
        TextView leaveDays;
        CheckBox checkBox;

    }

    /**
     * Implemented by the screen that needs to know whether any record with the toggled row's
     * status is selected.
     */
    public interface SelectionListener
    {
        void onSelectionChanged(boolean isSelected);
    }

}
