/*
 * Backs an expandable list of ProfileRecord items for one of five browse types named by a string
 * at construction: GarraNor, Projects, JobServices, InProgressJobServices and ServiceForms. Each
 * record is one group with a short header and exactly one child, a labelled detail table with an
 * action button. Three list references are shared: allItems is the full data, filteredItems is a
 * reused buffer of matches, and displayItems points at whichever list the view should show. filter
 * moves displayItems between them and calls notifyDataSetChanged. Button clicks go to
 * ServiceFormDialogs, the local database or the host's LoanRequester, and outcomes return through
 * StatusListener and SelectionListener.
 */
package app.garranor;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.tordario.jobdeskapps.activity.ServiceForm;

import app.database.FieldServiceDatabase;
import app.core.ServiceFormDialogs;
import callback.ActionCallback;
import app.text.TextFormatter;

import java.util.ArrayList;

import my.com.ne.jobdeskapps.R;

/**
 * The browseType string selects behaviour in four places: the fields filter searches, the header
 * in getGroupView, the detail rows in getChildView, and the click action. Within this class
 * browseType is assigned only in the constructor, so every row of one adapter uses the same
 * branch. An unknown type falls to each switch's default.
 */
public abstract class BrowseAdapter extends BaseExpandableListAdapter {

    /**
     * Receives the true/false outcome of a loan request or of a confirmAddJob dialog. It is called
     * without a null check, so the host must set it before those buttons can be clicked.
     */
    StatusListener statusListener;
    /**
     * Told which item was confirmed in the Projects, JobServices, ServiceForms and default click
     * paths. It is called without a null check, only after a successful confirmation.
     */
    SelectionListener selectionListener;
    /**
     * Used only by the GarraNor click path. It must be set before such a click.
     */
    LoanRequester loanRequester;
    /**
     * selectedId is shared by every row. Each click overwrites it, and the confirmation callbacks
     * read the field when they run, not when the button was pressed.
     */
    String browseType, selectedId;
    ServiceFormDialogs jobClient;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Raw lists that every method casts element by element to ProfileRecord. displayItems is null
     * after a filter that matched nothing, or after a filter that failed midway. getGroupCount
     * treats null as zero groups.
     */
    ArrayList displayItems, allItems, filteredItems;
    FieldServiceDatabase database;

    /**
     * The boolean is passed on unchanged from ActionCallback.onComplete, or is fixed true or false
     * by the confirmation result.
     */
    public interface StatusListener {
        void onResult(boolean result);
    }

    /**
     * source is the adapter's browse type string, and selectedId is the identifier taken from the
     * clicked record. That identifier is the note, subject or weight, depending on the type.
     */
    public interface SelectionListener {
        void onItemAction(String source, String selectedId);
    }

    /**
     * The record passed in is a new ProfileRecord holding only email, gender, country and code
     * copied from the clicked item. The implementer must call callback.onComplete to have the
     * result forwarded to statusListener.
     */
    public interface LoanRequester {
        void requestLoan(ProfileRecord record, ActionCallback callback);
    }

    /**
     * displayItems and allItems start as the same list object, so the caller's list is shown
     * unfiltered at first. filter only reads allItems and never changes it. filteredItems is a
     * separate buffer, so clearing it never empties the caller's data.
     */
    public BrowseAdapter(Activity activity, ArrayList displayItems, String type) {
         database = new FieldServiceDatabase(activity);
         this.activity = activity;
         this.displayItems = displayItems;
         this.allItems = displayItems;
         this.filteredItems = new ArrayList();
         this.browseType = type;
         this.jobClient = new ServiceFormDialogs(activity);
         this.inflater = LayoutInflater.from(this.activity);
    }

    /**
     * Replaces the full and the shown list with the same new list. The previous query is not
     * re-applied, so any active filter is dropped until filter is called again. filteredItems
     * keeps its old matches until the next filter call clears them.
     */
    public void updateData(ArrayList data) {
        this.displayItems = data;
        this.allItems = data;

        notifyDataSetChanged();
    }

    /**
     * Rebuilds displayItems from allItems for the current browse type, then refreshes the view and
     * reports success or failure through the callback. query must not be null: toUpperCase runs
     * before the try, so a null query throws to the caller and the callback is never called. The
     * callback gets true even when nothing matched. For example, 3 items and the query "xyz" with
     * no hits leave displayItems null, getGroupCount returns 0, and the callback receives true.
     */
    public void filter(String query, final ActionCallback callback) {

        // The fields compared below are uppercased too, so matching is case-insensitive.
        query = query.toUpperCase();

        // Every step below, including the casts and each field access, sits inside this try. Any
        // exception therefore ends in the catch, with displayItems possibly still null.
        try {
            switch (this.browseType) {
                // GarraNor searches six fields: gender, code, country, region, status and remark.
                // A match in any one field keeps the item.
                case "GarraNor":
                    Log.i("FilterBrowseCode", "Loan Items");

                    if(filteredItems.size() > 0 || filteredItems != null) {
                        // The buffer must be emptied before the scan. Otherwise matches from an
                        // earlier query would stay in the new result, because items are only ever
                        // appended to it.
                        filteredItems.clear();
                    }

                    // Nulling first means a query with no matches shows no groups, rather than the
                    // previous result. displayItems is reassigned only in the branches below.
                    this.displayItems = null;

                    if (query.isEmpty() || query.equals("")) {
                        // An empty query restores the full list by reference, with no copy made.
                        this.displayItems = this.allItems;
                        Log.i("DataFilter", "Data is back");
                    }else{
                        // The cast assumes every element of allItems is a ProfileRecord. Any other
                        // element throws ClassCastException, which the catch turns into a false
                        // callback.
                        for (ProfileRecord item: (ArrayList<ProfileRecord>)this.allItems) {
                            // Gender and code have their dots stripped, so "AB.12" matches the
                            // query "ab12" (which becomes "AB12").
                            if(item.getGender().replace(".","").toUpperCase().contains(query)
                                || item.getCode().replace(".","").toUpperCase().contains(query)
                                || item.getCountry().toUpperCase().contains(query)
                                || item.getRegion().toUpperCase().contains(query)
                                || item.getStatus().toUpperCase().contains(query)
                                || item.getRemark().toUpperCase().contains(query)
                            ) {
                                this.filteredItems.add(item);
                            }
                        }

                        // displayItems is pointed at the buffer only when something matched. The
                        // buffer is the same object the next filter call clears at its start.
                        if (this.filteredItems.size() > 0) {
                            this.displayItems = this.filteredItems;
                        }
                    }
                    break;

                // Projects searches note, country, owner, quantity and rate. Unlike the other
                // fields, rate is not uppercased before the comparison.
                case "Projects":

                    Log.i("FilterBrowseCode", "Projects");
                    //reset filter data
                    if(filteredItems.size() > 0 || filteredItems != null) {
                        filteredItems.clear();
                    }

                    this.displayItems = null;

                    if (query.isEmpty() || query.equals("")) {
                        this.displayItems = this.allItems;
                    }else {
                        for (ProfileRecord item: (ArrayList<ProfileRecord>)this.allItems) {
                            // Dots are removed from the note only. The rate is compared as
                            // stored: it holds the fixed text "Name" on every project.
                            if(item.getNote().replace(".","").toUpperCase().contains(query)
                                || item.getCountry().toUpperCase().contains(query)
                                || item.getOwner().toUpperCase().contains(query)
                                || item.getQuantity().toUpperCase().contains(query)
                                || item.getRate().contains(query)) {
                                this.filteredItems.add(item);
                            }
                        }

                        if (this.filteredItems.size() > 0) {
                            this.displayItems = this.filteredItems;
                        }
                    }
                    break;

                // Both job service types share one filter over subject, quantity and status. They
                // differ only in getChildView and in the click action.
                case "InProgressJobServices":
                case "JobServices":
                    Log.i("FilterBrowseCode", "Job Services");
                    //reset filter data
                    if(filteredItems.size() > 0 || filteredItems != null) {
                        filteredItems.clear();
                    }

                    this.displayItems = null;

                    if (query.isEmpty() || query.equals("")) {
                        this.displayItems = this.allItems;
                    }else {
                        for (ProfileRecord item: (ArrayList<ProfileRecord>)this.allItems) {
                            // Only the subject has its dots removed before the comparison.
                            if(item.getSubject().replace(".","").toUpperCase().contains(query)
                                    || item.getQuantity().toUpperCase().contains(query)
                                    || item.getStatus().toUpperCase().contains(query)) {
                                this.filteredItems.add(item);
                            }
                        }

                        if (this.filteredItems.size() > 0) {
                            this.displayItems = this.filteredItems;
                        }
                    }
                    break;

                // ServiceForms searches weight, subject and year. Year is uppercased like the text
                // fields.
                case "ServiceForms":
                    Log.i("FilterBrowseCode", "Service Forms");
                    //reset filter data
                    if(filteredItems.size() > 0 || filteredItems != null) {
                        filteredItems.clear();
                    }

                    this.displayItems = null;

                    if (query.isEmpty() || query.equals("")) {
                        this.displayItems = this.allItems;
                    }else {
                        for (ProfileRecord item: (ArrayList<ProfileRecord>)this.allItems) {
                            // Only the weight has dots removed. For example, weight "SF.001"
                            // matches the query "sf001".
                            if(item.getWeight().replace(".","").toUpperCase().contains(query)
                                || item.getSubject().toUpperCase().contains(query)
                                || item.getYear().toUpperCase().contains(query)) {
                                this.filteredItems.add(item);
                            }
                        }

                        if (this.filteredItems.size() > 0) {
                            this.displayItems = this.filteredItems;
                        }
                    }
                    break;
            }


            // The guard is needed because displayItems is null when a non-empty query found no
            // match. In that case the size log is skipped.
            if (this.displayItems != null) {
                Log.i("FilterReport", "Data Size " + this.displayItems.size() + " " + this.allItems.size() + " " + this.filteredItems.size());
            }

            // The view is refreshed before the callback runs, so the caller already sees the new
            // group count when onComplete fires.
            notifyDataSetChanged();
            callback.onComplete(true);

        } catch (Exception ex) {
            // A failure after displayItems was nulled (a null field value, a cast from a list that
            // does not hold ProfileRecord, or a null browseType in the switch) leaves it null.
            // The view is still told, so it shows no groups, and the callback receives false.
            Log.i("FilterResult", this.browseType + " Failed"+ ex.getMessage());
            // The view is refreshed here too, so whatever displayItems holds after the failure,
            // null or the full list, is what gets drawn.
            notifyDataSetChanged();
            callback.onComplete(false);
        }
    }

    public void setStatusListener(BrowseAdapter.StatusListener listener) {
        this.statusListener = listener;
    }

    public void setSelectionListener(BrowseAdapter.SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setLoanRequester(BrowseAdapter.LoanRequester loanRequester) {
        this.loanRequester = loanRequester;
    }

    /**
     * Each group has one child (see getChildrenCount), so the child is the group's own record and
     * childPosition is ignored.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return this.displayItems.get(groupPosition);
    }

    /**
     * childPosition is always 0 here, so the id equals the group position. For example, group 3
     * gets child id 3 + 0 = 3.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition + childPosition;
    }

    /**
     * Builds the detail panel for the group's record. The child layout has eleven label/value rows
     * and one button. Each browse type shows a leading run of rows and hides the rest: GarraNor
     * shows 10, JobServices and InProgressJobServices show 7, Projects 6 and ServiceForms 4. Row
     * 11 is hidden for every listed type.
     */
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        //Child
        BrowseAdapter.ViewHolder holder = new BrowseAdapter.ViewHolder();

        // A recycled view keeps the visibility and text set for its previous record. That is why
        // each branch below sets every row's visibility and blanks the values it does not use.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.view_browser_child, parent, false);
        }

        holder.row1 = (TableRow) convertView.findViewById(R.id.BrowserRow01);
        holder.row2 = (TableRow) convertView.findViewById(R.id.BrowserRow02);
        holder.row3 = (TableRow) convertView.findViewById(R.id.BrowserRow03);
        holder.row4 = (TableRow) convertView.findViewById(R.id.BrowserRow04);
        holder.row5 = (TableRow) convertView.findViewById(R.id.BrowserRow05);
        holder.row6 = (TableRow) convertView.findViewById(R.id.BrowserRow06);
        holder.row7 = (TableRow) convertView.findViewById(R.id.BrowserRow07);
        holder.row8 = (TableRow) convertView.findViewById(R.id.BrowserRow08);
        holder.row9 = (TableRow) convertView.findViewById(R.id.BrowserRow09);
        holder.row10 = (TableRow) convertView.findViewById(R.id.BrowserRow10);
        holder.row11 = (TableRow) convertView.findViewById(R.id.BrowserRow11);

        holder.title1 = (TextView) convertView.findViewById(R.id.tvTitle_01);
        holder.title2 = (TextView) convertView.findViewById(R.id.tvTitle_02);
        holder.title3 = (TextView) convertView.findViewById(R.id.tvTitle_03);
        holder.title4 = (TextView) convertView.findViewById(R.id.tvTitle_04);
        holder.title5 = (TextView) convertView.findViewById(R.id.tvTitle_05);
        holder.title6 = (TextView) convertView.findViewById(R.id.tvTitle_06);
        holder.title7 = (TextView) convertView.findViewById(R.id.tvTitle_07);
        holder.title8 = (TextView) convertView.findViewById(R.id.tvTitle_08);
        holder.title9 = (TextView) convertView.findViewById(R.id.tvTitle_09);
        holder.title10 = (TextView) convertView.findViewById(R.id.tvTitle_10);
        holder.title11 = (TextView) convertView.findViewById(R.id.tvTitle_11);

        holder.subTitle1 = (TextView) convertView.findViewById(R.id.tvSubTitle_01);
        holder.subTitle2 = (TextView) convertView.findViewById(R.id.tvSubTitle_02);
        holder.subTitle3 = (TextView) convertView.findViewById(R.id.tvSubTitle_03);
        holder.subTitle4 = (TextView) convertView.findViewById(R.id.tvSubTitle_04);
        holder.subTitle5 = (TextView) convertView.findViewById(R.id.tvSubTitle_05);
        holder.subTitle6 = (TextView) convertView.findViewById(R.id.tvSubTitle_06);
        holder.subTitle7 = (TextView) convertView.findViewById(R.id.tvSubTitle_07);
        holder.subTitle8 = (TextView) convertView.findViewById(R.id.tvSubTitle_08);
        holder.subTitle9 = (TextView) convertView.findViewById(R.id.tvSubTitle_09);
        holder.subTitle10 = (TextView) convertView.findViewById(R.id.tvSubTitle_10);
        holder.subTitle11 = (TextView) convertView.findViewById(R.id.tvSubTitle_11);

        holder.takeButton = (Button) convertView.findViewById(R.id.bTake);

        // The label/getter pairs set here are also what filter searches and what getGroupView
        // shows. Any change to a mapping should be matched in those methods.
        switch (this.browseType) {
            case "GarraNor":
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.VISIBLE);
                holder.row4.setVisibility(View.VISIBLE);
                holder.row5.setVisibility(View.VISIBLE);
                holder.row6.setVisibility(View.VISIBLE);
                holder.row7.setVisibility(View.VISIBLE);
                holder.row8.setVisibility(View.VISIBLE);
                holder.row9.setVisibility(View.VISIBLE);
                holder.row10.setVisibility(View.VISIBLE);
                holder.row11.setVisibility(View.GONE);

                holder.title1.setText("Batch Code");
                holder.title2.setText("Description");
                holder.title3.setText("Requested By");
                holder.title4.setText("Item Code");
                holder.title5.setText("Serial Code");
                holder.title6.setText("Branch Code");
                holder.title7.setText("Rack Code");
                holder.title8.setText("Shelf Code");
                holder.title9.setText("Bin Code");
                holder.title10.setText("Quantity");

                // Each value is read with its own list lookup at groupPosition. groupPosition must
                // be below displayItems.size(), which getGroupCount guarantees for the view's
                // requests.
                holder.subTitle1.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getCode());
                holder.subTitle2.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getCountry());
                holder.subTitle3.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getZone());
                holder.subTitle4.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getRegion());
                holder.subTitle5.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getStatus());
                holder.subTitle6.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getRemark());
                holder.subTitle7.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getImage());
                holder.subTitle8.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getType());
                holder.subTitle9.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getTitle());
                holder.subTitle10.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getPhone());
                // Row 11 is hidden, but its value is still cleared so no text from a recycled view
                // survives.
                holder.subTitle11.setText("");
                break;

            case "Projects":
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.VISIBLE);
                holder.row4.setVisibility(View.VISIBLE);
                holder.row5.setVisibility(View.VISIBLE);
                holder.row6.setVisibility(View.VISIBLE);
                holder.row7.setVisibility(View.GONE);
                holder.row8.setVisibility(View.GONE);
                holder.row9.setVisibility(View.GONE);
                holder.row10.setVisibility(View.GONE);
                holder.row11.setVisibility(View.GONE);

                holder.title1.setText("Project Code");
                holder.title2.setText("Description");
                holder.title3.setText("Remark");
                holder.title4.setText("Project Type");
                holder.title5.setText("Customer Code");
                holder.title6.setText("Name");

                holder.subTitle1.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getNote());
                holder.subTitle2.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getCountry());
                // The owner goes through TextFormatter.format before display, the same call
                // getGroupView uses for the Projects header.
                holder.subTitle3.setText(TextFormatter.format(((ProfileRecord)this.displayItems.get(groupPosition)).getOwner()));
                holder.subTitle4.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getPrice());
                holder.subTitle5.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getQuantity());
                holder.subTitle6.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getRate());
                // Rows 7 to 11 are hidden for Projects. Their values are cleared so recycled views
                // carry no stale text.
                holder.subTitle7.setText("");
                holder.subTitle8.setText("");
                holder.subTitle9.setText("");
                holder.subTitle10.setText("");
                holder.subTitle11.setText("");
                break;

            case "ServiceForms":
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.VISIBLE);
                holder.row4.setVisibility(View.VISIBLE);
                holder.row5.setVisibility(View.GONE);
                holder.row6.setVisibility(View.GONE);
                holder.row7.setVisibility(View.GONE);
                holder.row8.setVisibility(View.GONE);
                holder.row9.setVisibility(View.GONE);
                holder.row10.setVisibility(View.GONE);
                holder.row11.setVisibility(View.GONE);

                holder.title1.setText("Service Form No");
                holder.title2.setText("Date");
                holder.title3.setText("Job Service No");
                holder.title4.setText("SOF No");

                // A service form's number is its weight and its date is its width, as paired here.
                // The same weight is the identifier the click handler passes to confirmAddJob.
                holder.subTitle1.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getWeight());
                holder.subTitle2.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getWidth());
                holder.subTitle3.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getSubject());
                holder.subTitle4.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getYear());
                holder.subTitle5.setText("");
                holder.subTitle6.setText("");
                holder.subTitle7.setText("");
                holder.subTitle8.setText("");
                holder.subTitle9.setText("");
                holder.subTitle10.setText("");
                holder.subTitle11.setText("");

                break;

            // There is no break here: in-progress jobs relabel the button, then fall through to
            // use the JobServices layout. The other types leave the button text as inflated.
            case "InProgressJobServices":
                holder.takeButton.setText("+ Service Form");

            case "JobServices":
                holder.row1.setVisibility(View.VISIBLE);
                holder.row2.setVisibility(View.VISIBLE);
                holder.row3.setVisibility(View.VISIBLE);
                holder.row4.setVisibility(View.VISIBLE);
                holder.row5.setVisibility(View.VISIBLE);
                holder.row6.setVisibility(View.VISIBLE);
                holder.row7.setVisibility(View.VISIBLE);
                holder.row8.setVisibility(View.GONE);
                holder.row9.setVisibility(View.GONE);
                holder.row10.setVisibility(View.GONE);
                holder.row11.setVisibility(View.GONE);

                holder.title1.setText("Job Service No");
                holder.title2.setText("Date");
                holder.title3.setText("Customer Code");
                holder.title4.setText("Project Code");
                holder.title5.setText("Serial Code");
                holder.title6.setText("Complaint");
                holder.title7.setText("Status");

                // The subject is the job service number. The click handler uses this same value as
                // selectedId for both job service types.
                holder.subTitle1.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getSubject());
                holder.subTitle2.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getTag());
                holder.subTitle3.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getQuantity());
                holder.subTitle4.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getNote());
                holder.subTitle5.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getStatus());
                // The complaint is shown through TextFormatter.format, as in the job service
                // header.
                holder.subTitle6.setText(TextFormatter.format(((ProfileRecord)this.displayItems.get(groupPosition)).getUnit()));
                holder.subTitle7.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getVersion());
                holder.subTitle8.setText("");
                holder.subTitle9.setText("");
                holder.subTitle10.setText("");
                holder.subTitle11.setText("");

                break;

            default:
                break;
        }

        // Captures the type at bind time for the click handler and the confirmation callbacks
        // nested inside it.
        final String browserType = this.browseType;

        //listener
        holder.takeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (browserType) {

                    case "GarraNor":
                        // Only these four fields are copied to the request record. The record in
                        // displayItems is not handed to the requester.
                        ProfileRecord record = new ProfileRecord();
                        record.setEmail(((ProfileRecord)displayItems.get(groupPosition)).getEmail());
                        record.setGender(((ProfileRecord)displayItems.get(groupPosition)).getGender());
                        record.setCountry(((ProfileRecord)displayItems.get(groupPosition)).getCountry());
                        record.setCode(((ProfileRecord)displayItems.get(groupPosition)).getCode());

                        // Both loanRequester and statusListener must be set before a GarraNor
                        // button is clicked, since they are called without a null check.
                        loanRequester.requestLoan(record, new ActionCallback() {
                            @Override
                            public void onComplete(boolean isCompleted) {
                                statusListener.onResult(isCompleted);
                            }
                        });
                        break;

                    case "Projects":
                        // For projects the identifier is the note, the same value shown as Project
                        // Code.
                        selectedId = ((ProfileRecord)displayItems.get(groupPosition)).getNote();

                        // Success notifies selectionListener first and then statusListener(true).
                        // A declined confirmation reports only statusListener(false).
                        jobClient.confirmAddJob(selectedId, new ActionCallback() {
                            @Override
                            public void onComplete(boolean isCompleted) {
                                if (isCompleted) {
                                    selectionListener.onItemAction(browserType, selectedId);
                                    statusListener.onResult(true);
                                } else {
                                    statusListener.onResult(false);
                                }
                            }
                        });
                        break;

                    case "InProgressJobServices":
                        selectedId = ((ProfileRecord)displayItems.get(groupPosition)).getSubject();

                        // If the local database already holds a service form for this job, the
                        // ServiceForm activity opens directly with the job number in the "idno"
                        // extra. Otherwise the flow goes through startServiceFormWithPermission.
                        if (database.hasServiceForm(selectedId)){
                            Intent intent = new Intent(activity, ServiceForm.class);
                            intent.putExtra("idno", selectedId);
                            activity.startActivity(intent);
                        } else {
                            jobClient.startServiceFormWithPermission(selectedId);
                        }
                        break;

                    case "JobServices":
                        selectedId = ((ProfileRecord)displayItems.get(groupPosition)).getSubject();

                        jobClient.confirmAddJob(selectedId, new ActionCallback() {
                            @Override
                            public void onComplete(boolean isCompleted) {
                                if (isCompleted) {
                                    selectionListener.onItemAction(browserType, selectedId);
                                    statusListener.onResult(true);
                                } else {
                                    statusListener.onResult(false);
                                }
                            }
                        });
                        break;

                    case "ServiceForms":
                        // For service forms the identifier is the weight, the same value shown as
                        // Service Form No.
                        selectedId = ((ProfileRecord)displayItems.get(groupPosition)).getWeight();

                        jobClient.confirmAddJob(selectedId, new ActionCallback() {
                            @Override
                            public void onComplete(boolean isCompleted) {
                                if (isCompleted) {
                                    selectionListener.onItemAction(browserType, selectedId);
                                    statusListener.onResult(true);
                                } else {
                                    statusListener.onResult(false);
                                }
                            }
                        });
                        break;

                    default:
                        // No record is read here, so confirmAddJob receives whatever selectedId
                        // last held. That is null if no click has set it yet.
                        jobClient.confirmAddJob(selectedId, new ActionCallback() {
                            @Override
                            public void onComplete(boolean isCompleted) {
                                if (isCompleted) {
                                    selectionListener.onItemAction(browserType, selectedId);
                                    statusListener.onResult(true);
                                } else {
                                    statusListener.onResult(false);
                                }
                            }
                        });
                        break;
                }
            }
          });

        // The holder is stored on the view each time it is bound. The holder is always rebuilt
        // from findViewById on the next bind.
        convertView.setTag(holder);
        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        // Exactly one detail child per record. getChild and getChildId rely on this.
        return 1;
    }

    public Object getGroup(int groupPosition) {
        // This returns the same record as getChild for the position.
        return this.displayItems.get(groupPosition);
    }

    public int getGroupCount() {
        // A null displayItems, left by a filter with no matches, shows an empty list instead of
        // throwing. For example, 0 groups are reported rather than a NullPointerException.
        return this.displayItems == null ? 0 : this.displayItems.size();
    }

    public long getGroupId(int groupPosition) {
        // Group ids are list positions, so after filtering the same id can belong to a different
        // record.
        return (long)groupPosition;
    }

    /**
     * Fills the collapsed header: two upper text views and one lower one, taken from the record at
     * groupPosition.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        //Parent
        BrowseAdapter.ViewHolder holder = new BrowseAdapter.ViewHolder();

        if(convertView == null) {
            convertView = this.inflater.inflate(R.layout.view_browser_parent, parent, false);
        }

        holder.upTitle1 = (TextView)convertView.findViewById(R.id.tvBrowserUp_1);
        holder.upTitle2 = (TextView)convertView.findViewById(R.id.tvBrowserUp_2);
        holder.downTitle1 = (TextView)convertView.findViewById(R.id.tvBrowserDown_1);

        switch (this.browseType) {

            // The GarraNor header shows gender and code, with the formatted country below them.
            case "GarraNor":
                holder.upTitle1.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getGender());
                holder.upTitle2.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getCode());
                holder.downTitle1.setText(TextFormatter.format(((ProfileRecord)this.displayItems.get(groupPosition)).getCountry()));
                break;

            case "Projects":
                // The Projects header shows note and quantity, with the formatted owner below
                // them.
                holder.upTitle1.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getNote());
                holder.upTitle2.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getQuantity());
                holder.downTitle1.setText(TextFormatter.format(((ProfileRecord)this.displayItems.get(groupPosition)).getOwner()));
                break;

            case "ServiceForms":
                // The ServiceForms header shows weight and year, with the width below them.
                holder.upTitle1.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getWeight());
                holder.upTitle2.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getYear());
                holder.downTitle1.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getWidth());
                break;

            case "InProgressJobServices":
            case "JobServices":
                holder.upTitle1.setText(((ProfileRecord)this.displayItems.get(groupPosition)).getSubject());
                // Job service headers use only one upper text. The second is blanked so a recycled
                // header shows no text from another type's record.
                holder.upTitle2.setText("");
                holder.downTitle1.setText(TextFormatter.format(((ProfileRecord)this.displayItems.get(groupPosition)).getUnit()));
                break;

            // An unknown type sets nothing, so a recycled header keeps its previous text.
            default:
                break;
        }

        convertView.setTag(holder);
        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every detail child can be selected, so the list may react to child clicks as well as to
        // the button.
        return true;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        // Delegates straight to BaseExpandableListAdapter, so observers get the
        // notifyDataSetChanged calls made by filter and updateData.
        super.registerDataSetObserver(observer);
    }

    /**
     * Holds the views found in the header and child layouts. getGroupView uses the three title
     * views, and getChildView uses the eleven rows, the labels, the values and the button.
     */
    private class ViewHolder {
        protected TextView upTitle1;
        protected TextView upTitle2;
        protected TextView downTitle1;

        protected TableRow row1;
        protected TableRow row2;
        protected TableRow row3;
        protected TableRow row4;
        protected TableRow row5;
        protected TableRow row6;
        protected TableRow row7;
        protected TableRow row8;
        protected TableRow row9;
        protected TableRow row10;
        protected TableRow row11;

        protected TextView title1;
        protected TextView title2;
        protected TextView title3;
        protected TextView title4;
        protected TextView title5;
        protected TextView title6;
        protected TextView title7;
        protected TextView title8;
        protected TextView title9;
        protected TextView title10;
        protected TextView title11;

        protected TextView subTitle1;
        protected TextView subTitle2;
        protected TextView subTitle3;
        protected TextView subTitle4;
        protected TextView subTitle5;
        protected TextView subTitle6;
        protected TextView subTitle7;
        protected TextView subTitle8;
        protected TextView subTitle9;
        protected TextView subTitle10;
        protected TextView subTitle11;

        protected Button takeButton;
    }

}
