package app.adapter;

import java.util.ArrayList;

import app.model.VersionUtil;

/**
 * Action history of one job: a group per action (status and assignee), one child with dates,
 * creator and remarks.
 */
public class ActionTakenAdapter extends TwoLineExpandableAdapter<VersionUtil> {

    public void setData(ArrayList<VersionUtil> items) {
        replaceItems(items);
    }

    @Override
    protected String[] groupLines(VersionUtil action) {
        return new String[]{action.jsStatusCode + " - " + action.assignee, action.startDate};
    }

    @Override
    protected String[] childLines(VersionUtil action) {
        return new String[]{action.startDate + " - " + action.endDate + " (" + action.creator + ")", action.remarks};
    }
}
