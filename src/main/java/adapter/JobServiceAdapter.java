/*
 * Feeds a list view one row per JobItem using the platform two-line list layout. setItems swaps
 * the backing list and asks the view to redraw, and getView fills the first line from the item's
 * job service number and date and the second from its customer code and complaints.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.response.JobItem;

/**
 * Rows of a job service list: job number and date, then customer and complaint.
 */
public class JobServiceAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * Never null: it starts empty and setItems replaces null with an empty list.
     */
    private ArrayList<JobItem> items = new ArrayList<>();

    public JobServiceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<JobItem> items) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing; a non-null
        // list is kept as given, not copied.
        this.items = items == null ? new ArrayList<JobItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JobItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an item's id changes when the list is reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the row the list view hands back and inflates a new one only when none is given.
        if (convertView == null)
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);

        // item.jobService is read without a null check, so every item passed to setItems needs
        // one.
        JobItem item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.jobService.jobServiceNo + "  " + item.jobService.jobServiceDate);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.jobService.customerCode + " - " + item.jobService.complaints);

        return convertView;
    }
}
