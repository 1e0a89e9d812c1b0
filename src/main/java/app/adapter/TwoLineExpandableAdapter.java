/*
 * Backs an expandable list with one list of items, where each item is a group with exactly one
 * child. Subclasses supply two strings for each row through groupLines and childLines. show
 * inflates a row or reuses the given one and writes the two strings into the platform layout's
 * text1 and text2.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A group per item with one child under it, each shown as two lines of text.
 */
public abstract class TwoLineExpandableAdapter<T> extends BaseExpandableListAdapter {
    private ArrayList<T> items = new ArrayList<>();

    protected void replaceItems(ArrayList<T> items) {
        // A null list becomes an empty one; a non-null list is kept as given, so the caller's
        // later changes to it appear only after another notify.
        this.items = items == null ? new ArrayList<T>() : items;
        notifyDataSetChanged();
    }

    /** The two lines of an item's group row. */
    protected abstract String[] groupLines(T item);

    /** The two lines of an item's child row. */
    protected abstract String[] childLines(T item);

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group has exactly one child, whatever its position.
        return 1;
    }

    @Override
    public T getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        // The child is the group's own item, so childPosition is ignored.
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are always 0, since each group has only one child; hasStableIds reports false
        // anyway.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return show(convertView, parent, android.R.layout.simple_expandable_list_item_2, groupLines(items.get(groupPosition)));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use the plain two-line layout, while group rows use the expandable one.
        return show(convertView, parent, android.R.layout.simple_list_item_2, childLines(items.get(groupPosition)));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * lines needs at least two entries: a missing index 1 throws, and entries after it are
     * ignored.
     */
    private View show(View convertView, ViewGroup parent, int layout, String[] lines) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(lines[0]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(lines[1]);
        return convertView;
    }
}
