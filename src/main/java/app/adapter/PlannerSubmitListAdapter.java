/*
 * Binds submitted-planner rows from a cursor, showing the form number, codes, created time and
 * description, and marks each row by its SubmitState column. enableSelectMode and
 * disableSelectMode set a flag and call notifyDataSetChanged, so every shown row is rebound and
 * shows or hides its check box area. Rows in state 10 are greyed and cannot be selected. For the
 * other rows, the check box reports the planner code and new state to the ItemCheckListener given
 * to the constructor.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import my.com.ne.jobdeskapps.R;

public class PlannerSubmitListAdapter extends CursorAdapter {

    ItemCheckListener listener;
    /**
     * Read by bindView; change it only through the enable and disable methods, which trigger the
     * rebind.
     */
    boolean selectMode = false;
    /**
     * Overwritten by each bindView call, so it holds only the last row bound; the check handler
     * uses its own copy.
     */
    boolean submitted = false;
    boolean pending = false;

    public PlannerSubmitListAdapter(Context context, Cursor c, boolean autoRequery, ItemCheckListener listener) {
        super(context, c, autoRequery);
        this.listener = listener;
    }

    public void disableSelectMode() {
        selectMode = false;
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // Find fields to populate in inflated template

        TextView tvPlannerNo = (TextView) view.findViewById(R.id.tvNoPlanner);
        TextView tvPlannerCode = (TextView) view.findViewById(R.id.tvPlannerCode);
        TextView tvProjectCode = (TextView) view.findViewById(R.id.tvProjectCode);
        TextView tvCreatedOn = (TextView) view.findViewById(R.id.tvCreatedOn);
        TextView tvDescripton = (TextView) view.findViewById(R.id.tvDescripton);
        TextView tvAttendance = (TextView) view.findViewById(R.id.tvAttendance);
        TextView tvSubmitState = (TextView) view.findViewById(R.id.tvSubmitState);
        final CheckBox chkBox = (CheckBox) view.findViewById(R.id.chkDelete);
        RelativeLayout checkLayout = (RelativeLayout) view.findViewById(R.id.chk_layout);
        RelativeLayout mainRow = (RelativeLayout) view.findViewById(R.id.layoutHolder);
        TableRow rowSubmitState = (TableRow) view.findViewById(R.id.trSubmitState);

        if (selectMode) {
            checkLayout.setVisibility(View.VISIBLE);
        } else {
            checkLayout.setVisibility(View.GONE);
        }

        // Extract properties from cursor
        final String plannerCode = cursor.getString(cursor.getColumnIndex("PlannerCode"));

        tvPlannerNo.setText(cursor.getString(cursor.getColumnIndex("PlannerFormID")));
        tvPlannerCode.setText(plannerCode);
        tvProjectCode.setText(cursor.getString(cursor.getColumnIndex("ProjectCode")));
        tvCreatedOn.setText(cursor.getString(cursor.getColumnIndex("Created")));
        tvDescripton.setText(cursor.getString(cursor.getColumnIndex("Description")));

        // Mark as pending or submitted row
        if (cursor.getInt(cursor.getColumnIndex("SubmitState")) == 10) {
            // State 10 hides the check area even in select mode, overriding the choice made above.
            mainRow.setBackgroundColor(0xFF888888);
            tvAttendance.setVisibility(View.VISIBLE);
            checkLayout.setVisibility(View.GONE);
            submitted = true;
            rowSubmitState.setVisibility(View.GONE);

        } else {
            // A transparent background and the visibility calls below undo what a recycled
            // state-10 row left behind.
            mainRow.setBackgroundColor(0x00000000);
            tvAttendance.setVisibility(View.GONE);
            submitted = false;
            rowSubmitState.setVisibility(View.VISIBLE);

            int travelRecord;
            // Only 1 selects the travel variant of the icons; any other value picks the icons
            // whose names end in _x.
            if (cursor.getInt(cursor.getColumnIndex("IsTravelRecord")) == 1) {
                travelRecord = 1;
            } else {
                travelRecord = 0;
            }

            // States 0 to 4 choose a left and a right icon, and the travel flag picks within each
            // pair. For example, state 2 with IsTravelRecord 0 shows ic_arrow_forward on the left
            // and ic_placeholder_x on the right. Any other state clears both the text and the
            // icons.
            switch (cursor.getInt(cursor.getColumnIndex("SubmitState"))) {
                case 0:
                    tvSubmitState.setText(R.string.new_form);
                    tvSubmitState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
                case 1:
                    tvSubmitState.setText("");
                    tvSubmitState.setCompoundDrawablesWithIntrinsicBounds(travelRecord == 1 ? R.drawable.ic_car : R.drawable.ic_car_x_right, 0, R.drawable.ic_arrow_forward, 0);
                    break;
                case 2:
                    tvSubmitState.setText("");
                    tvSubmitState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_forward, 0, travelRecord == 1 ? R.drawable.ic_placeholder : R.drawable.ic_placeholder_x, 0);
                    break;
                case 3:
                    tvSubmitState.setText("");
                    tvSubmitState.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_back, 0, travelRecord == 1 ? R.drawable.ic_car_left : R.drawable.ic_car_x_left, 0);
                    break;
                case 4:
                    tvSubmitState.setText("");
                    tvSubmitState.setCompoundDrawablesWithIntrinsicBounds(travelRecord == 1 ? R.drawable.ic_placeholder : R.drawable.ic_placeholder_x, 0, R.drawable.ic_arrow_back, 0);
                    break;
                default:
                    tvSubmitState.setText("");
                    tvSubmitState.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }

        // A final copy is needed because later rows overwrite the submitted field before this
        // handler runs.
        final boolean rowSubmitted = submitted;
        chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When this row is submitted, the tick is undone and the listener gets an empty
                // code with false, so no planner code is reported.
                if (rowSubmitted) {
                    chkBox.setChecked(false);
                    listener.onItemChecked("", false);
                } else {
                    Log.d("PLSubmitView", "Check " + plannerCode);
                    listener.onItemChecked(plannerCode, isChecked);
                }
            }
        });

        // IsTick 1 ticks the box; any other value unticks it, which clears a tick a recycled view
        // kept.
        int tickState = cursor.getInt(cursor.getColumnIndex("IsTick"));
        if (tickState == 1) {
            chkBox.setChecked(true);
        } else {
            chkBox.setChecked(false);
        }
    }

    public void enableSelectMode() {
        selectMode = true;
        notifyDataSetChanged();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_planner_submitting_list, parent, false);
    }

    /**
     * Receives the planner code and the new tick state, or an empty code with false when a
     * submitted row is ticked.
     */
    public interface ItemCheckListener {
        void onItemChecked(String itemCode, boolean state);
    }

}
