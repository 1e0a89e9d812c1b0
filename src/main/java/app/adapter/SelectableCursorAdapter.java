/*
 * Binds each cursor row's JobServiceNo, Complaint, ServiceDate and ServiceFormNo columns into a
 * row view, with a check box per row. A tick made by the user is stored in ticks and passed to the
 * TickListener, and when the row is bound again a stored tick wins over the row's IsTick column.
 * enterSelectionMode and exitSelectionMode only show or hide the boxes and rebind the rows, and
 * changeCursor forgets stored ticks.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import my.com.ne.jobdeskapps.R;

/**
 * Cursor list of the service forms kept on the device (getServiceFormSummaries). In selection mode
 * each row shows a check box, and ticks are reported with the row's form number.
 */
public class SelectableCursorAdapter extends CursorAdapter {

    /**
     * Called on every tick without a null check, so it must be non-null.
     */
    TickListener listener;
    boolean selectionMode = false;
    /**
     * Ticks made since the cursor was last changed, by form number; the cursor's IsTick holds the
     * older ones.
     */
    Map<String, Boolean> ticks = new HashMap<>();

    public interface TickListener {
        void onItemTicked(String serviceFormNo, boolean ticked);
    }

    public SelectableCursorAdapter(Context context, Cursor c, boolean autoRequery, TickListener listener) {
        super(context, c, autoRequery);
        this.listener = listener;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void enterSelectionMode() {
        selectionMode = true;
        // notifyDataSetChanged rebinds the visible rows so their check boxes appear at once.
        notifyDataSetChanged();
    }

    public void exitSelectionMode() {
        selectionMode = false;
        notifyDataSetChanged();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        // Clears the stored ticks before the swap, so the new cursor's IsTick values show instead
        // of ticks recorded against the old cursor.
        ticks.clear();
        super.changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.view_list_view_2_sf, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Ticks are keyed by ServiceFormNo, so two rows with the same number share one stored
        // tick.
        final String serviceFormNo = cursor.getString(cursor.getColumnIndex("ServiceFormNo"));

        ((TextView) view.findViewById(R.id.jsnolistview)).setText(cursor.getString(cursor.getColumnIndex("JobServiceNo")));
        ((TextView) view.findViewById(R.id.complaintlistview)).setText(cursor.getString(cursor.getColumnIndex("Complaint")));
        ((TextView) view.findViewById(R.id.servicedatelistview)).setText(cursor.getString(cursor.getColumnIndex("ServiceDate")));
        ((TextView) view.findViewById(R.id.tvStatus)).setText(serviceFormNo);

        CheckBox tickBox = view.findViewById(R.id.chkSelect);
        // Removing the old listener first keeps setChecked below from firing it; on a recycled
        // view that listener would report another row's form number.
        tickBox.setOnCheckedChangeListener(null);
        tickBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        Boolean ticked = ticks.get(serviceFormNo);
        // For example, a row with IsTick 1 and no stored entry shows ticked; once the user unticks
        // it, ticks holds false and later binds show it unticked until changeCursor runs.
        tickBox.setChecked(ticked != null ? ticked : cursor.getInt(cursor.getColumnIndex("IsTick")) == 1);
        // The listener captures this bind's form number, and each new bind replaces it.
        tickBox.setOnCheckedChangeListener((button, isChecked) -> {
            ticks.put(serviceFormNo, isChecked);
            listener.onItemTicked(serviceFormNo, isChecked);
        });
    }
}
