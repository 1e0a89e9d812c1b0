/*
 * Shows ActionTaken records through TwoLineExpandableAdapter, one group per action with a single
 * child; a null list shows nothing.
 */
package app.adapter;

import java.util.ArrayList;

import app.model.ActionTaken;

/**
 * Action history of one job: a group per action (status and assignee), one child with dates,
 * creator and remarks.
 */
public class ActionTakenAdapter extends TwoLineExpandableAdapter<ActionTaken> {

    public void setData(ArrayList<ActionTaken> items) {
        replaceItems(items);
    }

    @Override
    protected String[] groupLines(ActionTaken action) {
        // For example, status "S1" and assignee "U2" give the first line "S1 - U2", with the start
        // date below it.
        return new String[]{action.jsStatusCode + " - " + action.assignee, action.startDate};
    }

    @Override
    protected String[] childLines(ActionTaken action) {
        // A null field appears as the text "null", because string concatenation turns null into
        // that word.
        return new String[]{action.startDate + " - " + action.endDate + " (" + action.creator + ")", action.remarks};
    }
}
