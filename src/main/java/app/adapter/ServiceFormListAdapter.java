/*
 * Binds service form rows from a cursor. Each row shows the ServiceFormNo column and the part of
 * ServiceDate before its first space, with the complaint view hidden and the status text cleared;
 * closeCursor detaches the cursor when the list no longer needs it.
 */
package app.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import my.com.ne.jobdeskapps.R;

public class ServiceFormListAdapter extends CursorAdapter {

    Context context;

    public ServiceFormListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        this.context = context;
    }

    /**
     * Closes the adapter's current cursor and unbinds it.
     */
    public void closeCursor() {
        changeCursor(null);
    }

    @Override
    public void bindView(View view, Context itemContext, Cursor itemCursor) {

        TextView tvserviceform = (TextView) view.findViewById(R.id.jsnolistview);
        tvserviceform.setText(itemCursor.getString(itemCursor.getColumnIndex("ServiceFormNo")));

        TextView complaint = (TextView) view.findViewById(R.id.complaintlistview);
        // Hidden on every bind, so rows from this adapter never show a complaint.
        complaint.setVisibility(View.GONE);

        TextView tvservicedate = (TextView) view.findViewById(R.id.servicedatelistview);
        String servicedate = itemCursor.getString(itemCursor.getColumnIndex("ServiceDate"));
        // ServiceDate must be non-null and contain a space: without one, indexOf gives -1 and
        // substring throws. Only the text before the first space is shown, so "A B" shows "A".
        tvservicedate.setText(servicedate.substring(0, servicedate.indexOf(" ")));

        TextView tvStatusValue = (TextView) view.findViewById(R.id.tvStatus);
        // Cleared so that a recycled view shows no old status.
        tvStatusValue.setText("");
    }

    @Override
    public View newView(Context itemContext, Cursor itemCursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.view_list_view_2_sf, parent, false);
        return view;
    }
}
