package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.core.ServiceFormData;

/**
 * Service forms of one job: a group per form (number and date), one child with SOF no.,
 * service information and action.
 */
public class ServiceFormAdapter extends BaseExpandableListAdapter {
    private ArrayList<ServiceFormData> items = new ArrayList<>();

    public void setItems(ArrayList<ServiceFormData> items) {
        this.items = items == null ? new ArrayList<ServiceFormData>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public ServiceFormData getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public ServiceFormData getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        ServiceFormData form = items.get(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(form.serviceFormNo);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(form.serviceDate);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        ServiceFormData form = items.get(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("SOF No.: " + form.sofNo);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(form.serviceInformation + "\n" + form.action);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
