/*
 * Binds planner rows from a database cursor, using the columns IsTicked, PlannerID, PlannerCode,
 * StartTime, EndTime, Description, RequestedBy and ProjectCode. In approval mode each row shows a
 * check box. Ticking or unticking it adjusts a count shared across all rows, reports to the
 * SelectionListener whether anything is selected, stores the tick through
 * FieldServiceDatabase.updatePlannerTick, and then swaps in the cursor from getApprovedPlanners.
 * setSelectionListener must be called before the first tick, and setApprovalMode takes effect only
 * when rows are next bound.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.TableRow;
import android.widget.TextView;

import callback.ResultCallback;
import callback.SelectionListener;

import app.database.FieldServiceDatabase;

import my.com.ne.jobdeskapps.R;

public class PlannerListAdapter extends CursorAdapter {

    /**
     * Read in bindView for each row; changing it through setApprovalMode does not rebind rows
     * already shown.
     */
    boolean approvalMode = false;
    FieldServiceDatabase plannerService;
    /**
     * Must be set before any check box is toggled, since the handler calls it without a null
     * check.
     */
    SelectionListener selectionListener;
    /**
     * Counts the user's ticks since the last clearSelection, summed over all rows. It is not read
     * back from the cursor, so rows already ticked in the data are not counted. Ticking two rows
     * gives 2 and onSelectionChanged(true); unticking both brings it back to 0 and
     * onSelectionChanged(false).
     */
    private int selectedCount = 0;

    public PlannerListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        CheckBox chkBox = (CheckBox) view.findViewById(R.id.chkPlannerBox);
        final TextView plannerCodeView = (TextView) view.findViewById(R.id.tvPlannerCode);
        TextView startTimeView = (TextView) view.findViewById(R.id.tvStartTime);
        TextView attendWaterMarkView = (TextView) view.findViewById(R.id.tvAttendWaterMark);
        TableRow endTimeRow = (TableRow) view.findViewById(R.id.trEndTime);
        TextView endTimeView = (TextView) view.findViewById(R.id.tvEndTime);
        TextView descriptionView = (TextView) view.findViewById(R.id.tvDescription);
        TextView requestedByView = (TextView) view.findViewById(R.id.tvRequestedBy);

        // Cleared first so that restoring the stored tick below does not fire a listener left on a
        // recycled view. That listener would change selectedCount and write to the database.
        chkBox.setOnCheckedChangeListener(null);
        // IsTicked must not be NULL, and only "1" counts as ticked.
        chkBox.setChecked(cursor.getString(cursor.getColumnIndex("IsTicked")).equals("1"));

        // Captured as final so the handler updates the planner this row was bound for.
        final String plannerId = cursor.getString(cursor.getColumnIndex("PlannerID"));

        chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    selectedCount++;
                } else {
                    selectedCount--;
                }

                // A new database helper is opened for each toggle and closed in the update
                // callback.
                plannerService = new FieldServiceDatabase(context);

                if (selectedCount > 0) {
                    selectionListener.onSelectionChanged(true);
                } else {
                    selectionListener.onSelectionChanged(false);
                }

                Log.i("PlannerCursorListView", "Total Selected " + selectedCount);

                plannerService.updatePlannerTick(plannerId, isChecked, new ResultCallback() {
                    @Override
                    public void onResult(String result, boolean done) {
                        // Replacing the cursor rebinds every row with the updated ticks;
                        // changeCursor also closes the previous cursor.
                        changeCursor(plannerService.getApprovedPlanners());
                        if (plannerService != null) {
                            plannerService.close();
                        }
                    }
                });
            }
        });

        String plannerCode = cursor.getString(cursor.getColumnIndex("PlannerCode"));

        plannerCodeView.setText(plannerCode);

        startTimeView.setText(cursor.getString(cursor.getColumnIndex("StartTime")));
        endTimeView.setText(cursor.getString(cursor.getColumnIndex("EndTime")));


        // The Description column must not be NULL, or equals throws. An empty value is shown as
        // "No Description" in italics; any other is set back to normal, as the view may have
        // shown an empty one.
        String description = cursor.getString(cursor.getColumnIndex("Description"));
        if (description.equals("")) {
            descriptionView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
            description = "No Description";
        } else {
            descriptionView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }

        descriptionView.setText(description);

        // Check if Approval mode
        if (approvalMode) {
            requestedByView.setVisibility(View.VISIBLE);
            requestedByView.setText(cursor.getString(cursor.getColumnIndex("RequestedBy")));
        } else {
            requestedByView.setVisibility(View.GONE);
        }

        // Show hide attend watermark and end Time
        if (approvalMode && cursor.getString(cursor.getColumnIndex("ProjectCode")).equals("PR.000.135")) {
            endTimeRow.setVisibility(View.GONE);
            attendWaterMarkView.setVisibility(View.VISIBLE);
        } else {
            endTimeRow.setVisibility(View.VISIBLE);
            attendWaterMarkView.setVisibility(View.GONE);
        }

        if (approvalMode) {
            chkBox.setVisibility(View.VISIBLE);
        } else {
            chkBox.setVisibility(View.GONE);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_planner_list, parent, false);
    }

    public void setApprovalMode(boolean approval) {

        this.approvalMode = approval;

        Log.i("PlannerCursorListView", "Approval is Set to " + approvalMode);
    }

    public void clearSelection() {
        // Resets only the count; check boxes and the stored ticks stay as they are.
        selectedCount = 0;
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }
}
