package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.model.VersionUtil;

/**
 * Action history of one job: a group per action (status and assignee), one child with dates,
 * creator and remarks.
 */
public class ActionTakenAdapter extends BaseExpandableListAdapter {
    private ArrayList<VersionUtil> items = new ArrayList<>();

    public void setData(ArrayList<VersionUtil> items) {
        this.items = items == null ? new ArrayList<VersionUtil>() : items;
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
    public VersionUtil getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public VersionUtil getChild(int groupPosition, int childPosition) {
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
        VersionUtil action = items.get(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(action.jsStatusCode + " - " + action.assignee);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(action.startDate);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        VersionUtil action = items.get(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(action.startDate + " - " + action.endDate + " (" + action.creator + ")");
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(action.remarks);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
