/*
 * Shows a list of loans as an expandable list. Each entry of items is cast to LoanDetail and
 * becomes one group, whose header shows the loan's name and reason, and one child row that holds
 * the rest of its fields. getChild is the one place that maps a position number to a field.
 * getChildView reads positions 1 to 11 from it to fill the child layout, and positions -2 and -1
 * supply the id and code sent with a status update. The Used and Release buttons call
 * ServerApi.updateLoan and, on success, hide both buttons of that row; each rebind resets their
 * visibility from LoanDetail.isUnset.
 */
package app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import callback.ActionCallback;

import java.util.ArrayList;

import app.request.ServerApi;

import my.com.ne.jobdeskapps.R;

/**
 * Expandable list of loans: each group is one LoanDetail item, and its single child row shows
 * all of that item's fields at once.
 */
public class LoanListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * A raw list whose elements must each be a LoanDetail, because every read casts the element
     * and any other type throws ClassCastException.
     */
    private ArrayList items;
    private LayoutInflater inflater;

    public LoanListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        // Starts empty, so a position not listed below, or a modified date equal to the
        // placeholder timestamp, yields "" rather than null.
        String childItem = "";
        LoanDetail parentItem = (LoanDetail) items.get(groupPosition);
        // Positions -2 and -1 are not real child rows, since getChildrenCount is 1. They let the
        // button handlers fetch the id and code through the same lookup as the displayed fields.
        switch (childPosition) {
            case -2:
                childItem = parentItem.getId();
                break;
            case -1:
                childItem = parentItem.getCode();
                break;
            case 0:
                childItem = parentItem.getName();
                break;
            case 1:
                childItem = parentItem.getType();
                break;
            case 2:
                childItem = parentItem.getStartDate();
                break;
            case 3:
                childItem = parentItem.getEndDate();
                break;
            case 4:
                childItem = parentItem.getDays();
                break;
            case 5:
                childItem = parentItem.getStatus();
                break;
            case 6:
                childItem = parentItem.getRemarks();
                break;
            case 7:
                childItem = parentItem.getLeaveType();
                break;
            case 8:
                childItem = parentItem.getReason();
                break;
            case 9:
                childItem = parentItem.getCreatedDate();
                break;
            case 10:
                String returnedDate = parentItem.getModifiedDate();
                // A modified date equal to the placeholder timestamp is treated as no date and
                // returned as "". getModifiedDate must not return null, or equals throws.
                if (!returnedDate.equals("1900-01-01 00:00:00")) {
                    childItem = returnedDate;
                }
                break;
            case 11:
                childItem = parentItem.getProcessedDate();
                break;

        }
        return childItem;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the positions themselves, so with one child per group every real child has id 0.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each loan has exactly one child row, which displays all its fields together.
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // View holder pattern
        final RowTag rowTag = new RowTag();
        // The positions are kept in rowTag so the click handlers below look up the loan this row
        // was bound for.
        rowTag.childPosition = childPosition;
        rowTag.groupPosition = groupPosition;

        if (convertView == null) {
            // A new view is inflated only when no recycled one is offered. A recycled view keeps
            // its old text, listeners and button visibility, so every field and listener below is
            // set again on each call.
            convertView = inflater.inflate(R.layout.view_loan_child, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.tvItemCode)).setText(getChild(groupPosition, 1));
        ((TextView) convertView.findViewById(R.id.tvDescription)).setText(getChild(groupPosition, 2));
        ((TextView) convertView.findViewById(R.id.tvPartNo)).setText(getChild(groupPosition, 3));
        ((TextView) convertView.findViewById(R.id.tvSerialNo)).setText(getChild(groupPosition, 4));
        ((TextView) convertView.findViewById(R.id.tvHardwareCode)).setText(getChild(groupPosition, 5));
        ((TextView) convertView.findViewById(R.id.tvBrandCode)).setText(getChild(groupPosition, 6));
        ((TextView) convertView.findViewById(R.id.tvModelCode)).setText(getChild(groupPosition, 7));
        ((TextView) convertView.findViewById(R.id.tvLoanDate)).setText(getChild(groupPosition, 8));
        TextView returnedDateView = (TextView) convertView.findViewById(R.id.tvReturnedDate);
        // Position 9 is not filtered in getChild, so the placeholder timestamp is blanked here.
        // Position 10 also checks for "", because getChild has already turned its placeholder into
        // an empty string.
        if (getChild(groupPosition, 9).equals("1900-01-01 00:00:00")) {
            returnedDateView.setText("");
        } else {
            returnedDateView.setText(getChild(groupPosition, 9));
        }
        TextView usedDateView = (TextView) convertView.findViewById(R.id.tvUsedDate);
        if (getChild(groupPosition, 10).equals("1900-01-01 00:00:00") || getChild(groupPosition, 10).equals("")) {
            usedDateView.setText("");
        } else {
            usedDateView.setText(getChild(groupPosition, 10));
        }

        rowTag.statusView = (TextView) convertView.findViewById(R.id.tvStatus);
        rowTag.statusView.setText(getChild(groupPosition, 11));

        // Locals, so each click hides the buttons of the row it came from.
        final Button usedButton = (Button) convertView.findViewById(R.id.bUsed);
        final Button releaseButton = (Button) convertView.findViewById(R.id.bRelease);
        // Setting a new listener on each bind drops the one left by the loan the recycled view
        // showed before.
        usedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends status "Used" with the loan's code (position -1) and id (position -2). The
                // callback's flag decides between hiding both buttons and showing a failure toast.
                ServerApi.getInstance(LoanListAdapter.this.context).updateLoan("Used", getChild(rowTag.groupPosition, -1), getChild(rowTag.groupPosition, -2), new ActionCallback() {
                    @Override
                    public void onComplete(boolean done) {
                        if (done) {
                            Toast.makeText(LoanListAdapter.this.context, "Set to Used", Toast.LENGTH_SHORT).show();
                            usedButton.setVisibility(View.GONE);
                            releaseButton.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(LoanListAdapter.this.context, "Failed to set to Used", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        releaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request as the Used button, but with status "Return".
                ServerApi.getInstance(LoanListAdapter.this.context).updateLoan("Return", getChild(rowTag.groupPosition, -1), getChild(rowTag.groupPosition, -2), new ActionCallback() {
                    @Override
                    public void onComplete(boolean done) {
                        if (done) {
                            Toast.makeText(LoanListAdapter.this.context, "Released", Toast.LENGTH_SHORT).show();
                            usedButton.setVisibility(View.GONE);
                            releaseButton.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(LoanListAdapter.this.context, "Failed to Released", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });


        // Visibility is set on every bind from the loan's isUnset flag, because a recycled view
        // may carry buttons hidden by an earlier click on a different loan.
        if (((LoanDetail) items.get(groupPosition)).isUnset()) {
            usedButton.setVisibility(View.VISIBLE);
            releaseButton.setVisibility(View.VISIBLE);
        } else {
            usedButton.setVisibility(View.GONE);
            releaseButton.setVisibility(View.GONE);
        }

        convertView.setTag(rowTag);

        return convertView;
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the loan's name, which getGroupView prints as the header text.
        return ((LoanDetail) items.get(groupPosition)).getName();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // View holder pattern
        final RowTag rowTag = new RowTag();
        rowTag.groupPosition = groupPosition;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_loan_parent, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.tvLoanCode)).setText(getGroup(groupPosition).toString());
        ((TextView) convertView.findViewById(R.id.tvLoanDate)).setText(((LoanDetail) items.get(groupPosition)).getReason());

        convertView.setTag(rowTag);

        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
    }

    /**
     * Per-row tag that records the positions a view was bound for; only getChildView fills
     * statusView.
     */
    protected class RowTag {
        protected int childPosition;
        protected int groupPosition;
        TextView statusView;
    }
}
