/*
 * Shows planners of one status that are cached in the local database, refreshing them from the
 * server, and in approval mode lets the user approve ticked planners. onResume reads the "status"
 * and "available" extras into status and approvalMode. These two fields decide the title, which
 * server query runs, which local rows are replaced and which cursor reloadCursor loads. The
 * adapter reports selection changes through onSelectionChanged, which swaps the menu between
 * normal items and the approve and clear items. Approval asks for confirmation, then sends one
 * server request per ticked planner in sequence through approveFrom, sharing the list in
 * pendingPlanners.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordario.jobdeskapps.appheader.AppsHeader;

import callback.ActionCallback;
import callback.PlannerListCallback;
import callback.ResultCallback;
import callback.SelectionListener;

import app.database.FieldServiceDatabase;

import app.adapter.PlannerListAdapter;
import app.core.ApiClient;
import app.core.JobRecord;
import app.core.ServiceFormDialogs;
import app.core.UserSession;

import java.util.ArrayList;

import my.com.ne.jobdeskapps.R;

/**
 * Lists planners for the status and mode given by the launching intent, and acts as the adapter's
 * selection listener.
 */
public class PlannerSubmittedList extends BaseActivity implements SelectionListener
{
    PlannerListAdapter adapter;
    ListView listView;
    /**
     * Kept open for the activity's lifetime and closed in onDestroy.
     */
    FieldServiceDatabase plannerDatabase;
    /**
     * Made non-cancelable in onCreate, so it stays up until a server callback dismisses it.
     */
    ProgressDialog progressDialog;
    ServiceFormDialogs dialogs;
    /**
     * Sends the planner fetch and approval requests, and reports results through callbacks.
     */
    ApiClient serverApi;
    /**
     * The five menu items are assigned in onCreateOptionsMenu, and onSelectionChanged uses them,
     * so that method relies on the menu already existing.
     */
    MenuItem reloadItem;
    MenuItem approveAllItem;
    MenuItem clearAllItem;
    MenuItem settingsItem;
    MenuItem logoutItem;
    Cursor cursor;
    String userCode;
    /**
     * Planner status code from the intent; it selects the title suffix, the server query and the
     * local rows.
     */
    String status;
    /**
     * True when the intent's "available" extra is true; it switches to the approved-planner cursor
     * and sends "1" to the server.
     */
    Boolean approvalMode;
    /**
     * Filled when an approval is confirmed, then indexed by the approveFrom chain until it ends or
     * fails.
     */
    ArrayList pendingPlanners;

    @Override
    public void onBackPressed() { finish(); }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_list);
        plannerDatabase = new FieldServiceDatabase(this);
        serverApi = new ApiClient(this);
        dialogs = new ServiceFormDialogs(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        // The adapter starts with no cursor; onResume supplies one through reloadCursor or after a
        // server fetch.
        adapter = new PlannerListAdapter(this, null, true);
        adapter.setSelectionListener(this);

        listView = findViewById(R.id.listPlanner);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                TextView planTextView = view.findViewById(R.id.tvPlannerCode);
                Intent intent = new Intent(PlannerSubmittedList.this, PlannerDetail.class);
                // The planner code is read from the row's text view, as a String. Status and
                // approval mode are passed on so the detail screen opens in the same context.
                intent.putExtra("PLCode", planTextView.getText().toString());
                intent.putExtra("PLStatus", status);
                intent.putExtra("isApproval", approvalMode);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSelectionChanged(boolean isApproving)
    {
        // While rows are being ticked for approval, only approve-all and clear-all are shown;
        // otherwise reload, settings and logout are shown.
        reloadItem.setVisible(!isApproving);
        approveAllItem.setVisible(isApproving);
        clearAllItem.setVisible(isApproving);
        settingsItem.setVisible(!isApproving);
        logoutItem.setVisible(!isApproving);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_planner_list, menu);
        reloadItem = menu.findItem(R.id.action_reload);
        approveAllItem = menu.findItem(R.id.action_approve_all);
        clearAllItem = menu.findItem(R.id.action_clear_all);
        settingsItem = menu.findItem(R.id.action_settings);
        logoutItem = menu.findItem(R.id.action_logout);
        // Approval actions start hidden until the adapter reports a selection.
        approveAllItem.setVisible(false);
        clearAllItem.setVisible(false);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        if (this.plannerDatabase != null) this.plannerDatabase.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_approve_all:
                approveAll();
                return true;
            case R.id.action_reload:
                progressDialog.setMessage("Getting Planners Data...");
                progressDialog.show();
                // The dialog is shown here because reloadFromServer does not show it, but every
                // branch of its callback dismisses it.
                reloadFromServer();
                return true;
            case R.id.action_clear_all:
                // Clears the ticks in the database first, then the adapter's selection and the
                // menu, and reloads so the rows are drawn unticked.
                plannerDatabase.resetPlannerTicks();
                adapter.clearSelection();
                onSelectionChanged(false);
                reloadCursor();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, Settings.class));
                return true;
            case R.id.action_logout:
                dialogs.logout(new ActionCallback()
                {
                    @Override
                    public void onComplete(boolean success)
                    {
                        if (success) finish();
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        progressDialog.setMessage("Getting Planners Data...");
        progressDialog.show();

        // Mode and status are read again on every resume, so the screen always follows the intent
        // it was started with.
        approvalMode = getIntent().getBooleanExtra("available", false);
        adapter.setApprovalMode(approvalMode);

        userCode = UserSession.getInstance(this).getUserCode();
        status = getIntent().getStringExtra("status");

        String title = "";
        // Only "P", "A" and "R" add a suffix; for example status "O" or "C" gives the plain title
        // "Planner".
        switch (status)
        {
            case "P": title = " - Pending"; break;
            case "A": title = " - Approve"; break;
            case "R": title = " - Reject"; break;
        }
        setTitle("Planner" + title);

        // Fetches from the server when the local table has no rows for this status, or when
        // AppsHeader's isReloadingByType check for this status and mode returns false. Otherwise
        // the cached rows are shown at once and the progress dialog is closed.
        if (plannerDatabase.countPlannersByStatus(status) == 0 || !AppsHeader.getInstance().isReloadingByType(status, approvalMode)) {
            reloadFromServer();
        } else {
            reloadCursor();
            progressDialog.dismiss();
        }
    }

    private void reloadCursor()
    {
        // Approval mode shows the approved-planner rows whatever the status; otherwise the rows
        // match status.
        this.cursor = approvalMode ? plannerDatabase.getApprovedPlanners() : plannerDatabase.getPlannersByStatus(status);
        // changeCursor swaps the adapter's cursor, so a later reload replaces the one set here.
        adapter.changeCursor(this.cursor);
        adapter.notifyDataSetChanged();
    }

    private void reloadFromServer()
    {
        // The mode goes to the server as "1" for approval and "0" otherwise, together with the
        // status code.
        serverApi.fetchPlanner(approvalMode ? "1" : "0", status, new PlannerListCallback()
        {
            @Override
            public void onResult(ArrayList planners, boolean success, String message)
            {
                // Local rows are only replaced on a successful "Succeed" reply, so a failed fetch
                // leaves the cached list as it was.
                if (success && message.equals("Succeed")) {
                    // Remove old data
                    if (approvalMode) plannerDatabase.deleteApprovedPlanners();
                    else plannerDatabase.deletePlannersByStatus(status);

                    plannerDatabase.savePlanners(planners, new ResultCallback()
                    {
                        @Override
                        public void onResult(String message, boolean result)
                        {
                            progressDialog.dismiss();
                            if (result) {
                                // After a successful save, scheduleReloadByType is called with the
                                // same status and mode pair that onResume checks.
                                AppsHeader.getInstance().scheduleReloadByType(status, approvalMode);
                                reloadCursor();
                            } else dialogs.showMessage("Failed", "Failed to save data from server");
                        }
                    });
                } else if (!success && message.equals("Empty")) {
                    // Every outcome of the fetch closes the progress dialog. An "Empty" reply with
                    // success false shows a toast; any other reply shows a dialog.
                    progressDialog.dismiss();
                    Toast.makeText(PlannerSubmittedList.this, message, Toast.LENGTH_LONG).show();
                } else {
                    progressDialog.dismiss();
                    dialogs.showMessage("Notice", message);
                }
            }
        });
    }

    private void approveAll()
    {
        // Only the codes feed the confirmation text; the planner records themselves are read again
        // after the user confirms.
        ArrayList<String> selectedCodes = plannerDatabase.getApprovedTickedPlannerCodes();
        String listCode = "";
        String msg = "";

        if (selectedCodes != null) {
            for (String code : selectedCodes) {
                // Each code goes on its own bracketed line; for example codes P1 and P2 give "[ P1
                // ]\n[ P2 ]\n" and the plural question.
                listCode += "[ " + code + " ]\n";
            }
            // If the code list is null, both the code text and the question stay empty.
            msg = selectedCodes.size() > 1 ? "\nApprove these Planners?" : "\nApprove this Planner?";
        }

        dialogs.showConfirmDialog("Approval", "Checked Planner : \n" + listCode + msg, -1, new ServiceFormDialogs.ConfirmCallback()
        {
            @Override
            public void onResult(boolean action)
            {
                if (action) {
                    progressDialog.setMessage("Submitting Approval...");
                    progressDialog.show();
                    // The chain always starts at index 0, and each step moves to the next index.
                    pendingPlanners = plannerDatabase.getApprovedTickedPlanners();
                    approveFrom(0, (JobRecord)pendingPlanners.get(0));
                }
            }
        });
    }

    /**
     * Approves pendingPlanners[index], and starts the next request only after the previous one
     * succeeds. For example, with 3 planners the chain runs 0, 1, 2, then restores the menu and
     * reloads the list; a failure stops the chain and reloads the list.
     */
    private void approveFrom(final int index, final JobRecord job)
    {
        Log.i("SubmitApproval", "Approval [" + job.getJobCode() + "]");
        progressDialog.setMessage("Approval... [" + job.getJobCode() + "]");

        // "A" is the status sent for each approved planner.
        serverApi.updatePlannerApproval(job, "A", new ResultCallback()
        {
            @Override
            public void onResult(String message, boolean result)
            {
                if (result) {
                    // The local row is removed after each success. If a later request fails, the
                    // chain stops, the dialog closes and the list shows the rows still pending.
                    plannerDatabase.deletePlanner(job.getJobCode());
                    // For example, with 3 planners index 2 gives next 3, which is not less than
                    // the size, so the menu is restored and the list reloaded.
                    int next = index + 1;
                    if (next < pendingPlanners.size()) {
                        approveFrom(next, (JobRecord)pendingPlanners.get(next));
                    } else {
                        adapter.clearSelection();
                        onSelectionChanged(false);
                        reloadCursor();
                        progressDialog.dismiss();
                    }
                } else {
                    reloadCursor();
                    progressDialog.dismiss();
                    dialogs.showMessage("Failed", message);
                }
            }
        });
    }
}
