/*
 * Shows the planner forms stored locally, where the user opens one to edit, ticks several for
 * deletion, or adds attendance or a new planner. A long press toggles the adapter's select mode
 * and swaps the menu items. Each tick is written straight to the database through onItemChecked,
 * and deletion later reads the ticks back from there. On the first visit of a session, and after a
 * server delete, the forms are fetched again from the server with loadOnHoldForms, which replaces
 * the local table. Later resumes only requery the local database. While the screen is resumed, a
 * local broadcast on "plimages-uploader" whose "plstatus" extra is true reloads the list.
 */
package com.tordario.jobdeskapps.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.ActionCallback;
import callback.OnHoldPlannersCallback;
import callback.ResultCallback;

import app.database.FieldServiceDatabase;

import app.location.PositionLocator;

import java.util.ArrayList;

import app.adapter.PlannerSubmitListAdapter;
import app.core.BaseApplication;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.core.UserSettings;
import app.request.ServerApi;

import my.com.ne.jobdeskapps.R;

/**
 * Implements the adapter's item check listener so that each tick change reaches the database at
 * once.
 */
public class PlannerSubmittingList extends BaseActivity implements PlannerSubmitListAdapter.ItemCheckListener
{
    PlannerSubmitListAdapter plannerAdapter;
    ListView plannerListView;
    ProgressDialog progressDialog;
    FieldServiceDatabase plannerDatabase;
    Cursor cursor;
    /**
     * Planner codes gathered from the ticked rows when delete is chosen, then sent to the server
     * in one request.
     */
    ArrayList selectedCodes;
    TextView plannerCodeView;
    /**
     * The delete item is visible only in select mode; check location and add plan are visible only
     * outside it.
     */
    MenuItem deleteItem;
    MenuItem addPlanItem;
    MenuItem checkLocationItem;
    ServiceFormDialogs dialogs;
    BroadcastReceiver refreshReceiver;
    Handler handler;
    /**
     * When run, it clears locationPending, closes the progress dialog and tells the user that no
     * coordinate was found.
     */
    Runnable locationTimeoutRunnable;
    boolean selectionActive;
    boolean locationPending = false;

    @Override
    public void onItemChecked(String plannerCode, boolean state)
    {
        // The tick state lives in the database, not only in the adapter, so deletion and the
        // select-mode reset work on the stored values.
        plannerDatabase.updatePlannerFormTick(plannerCode, state);
    }

    @Override
    public void onBackPressed()
    {
        // In select mode, back only leaves that mode, restores the menu and clears every stored
        // tick. Otherwise it opens PlannerMenu without finishing this screen.
        if (plannerAdapter.isSelectMode()) {
            plannerAdapter.disableSelectMode();
            showAddMenu();
            plannerDatabase.resetPlannerFormTicks();
        } else {
            startActivity(new Intent(this, PlannerMenu.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_submitting_list);
        selectedCodes = new ArrayList();
        plannerDatabase = new FieldServiceDatabase(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        handler = new Handler();
        locationTimeoutRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                locationPending = false;
                progressDialog.dismiss();
                dialogs.showMessage("Location Not Found", "Location coordinate cannot be found. Try to stay outside and make sure the GPS icon is already disappeared on the status bar.");
            }
        };

        plannerAdapter = new PlannerSubmitListAdapter(this, null, true, this);
        plannerListView = findViewById(R.id.plannerList);
        plannerListView.setAdapter(plannerAdapter);
        plannerListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A row opens its form only outside select mode.
                if (!plannerAdapter.isSelectMode())
                {
                    plannerCodeView = view.findViewById(R.id.tvNoPlanner);
                    Intent intent = new Intent(PlannerSubmittingList.this, PlannerForm.class);
                    // The planner code from the row is passed upper-cased as "id".
                    intent.putExtra("id", plannerCodeView.getText().toString().toUpperCase());
                    startActivity(intent);
                }
            }
        });
        plannerListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Returning true consumes the long press, so the normal item click does not fire.
                // Each long press flips between select mode and normal mode.
                if (plannerAdapter.isSelectMode()) {
                    plannerAdapter.disableSelectMode();
                    showAddMenu();
                } else {
                    plannerAdapter.enableSelectMode();
                    showDeleteMenu();
                }
                return true;
            }
        });
        refreshReceiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Only a true "plstatus" extra triggers a reload; a missing extra counts as false.
                boolean status = intent.getBooleanExtra("plstatus", false);
                if (status) reloadCursor();
            }
        };

        dialogs = new ServiceFormDialogs(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_planner_submitting, menu);
        checkLocationItem = menu.findItem(R.id.action_check_location);
        deleteItem = menu.findItem(R.id.action_delete_planner);
        addPlanItem = menu.findItem(R.id.action_add_new_plan);
        // The menu opens in its normal state with delete hidden.
        showAddMenu();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        if (plannerDatabase != null) plannerDatabase.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_delete_planner)
        {
            selectedCodes = new ArrayList();
            // Walks every stored form and keeps those whose IsTick column is 1. For example, if
            // rows A and C are ticked, selectedCodes becomes [A, C] and the plural message is
            // used.
            Cursor cur = plannerDatabase.getPlannerFormsSorted();
            while (cur.moveToNext()) {
                if (cur.getInt(cur.getColumnIndex("IsTick")) == 1) {
                    String plCode = cur.getString(cur.getColumnIndex("PlannerCode"));
                    selectedCodes.add(plCode);
                    Log.d("PLSubmittingList", plCode);
                }
            }
            // The scan cursor is closed here because it is separate from the cursor the adapter
            // holds.
            cur.close();

            // If nothing is ticked, no dialog appears and no request is sent.
            if (selectedCodes.size() > 0)
            {
                String msg = selectedCodes.size() == 1 ? getString(R.string.delete_planner_item) : getString(R.string.delete_planner_items);
                progressDialog.setMessage(getString(R.string.deleting_pl_progress));
                // The progress dialog is opened before the confirmation, so each path out of the
                // confirmation must dismiss it: cancel, server failure, or the reload that follows
                // a success.
                progressDialog.show();

                dialogs.showConfirmDialog(getString(R.string.confirmation), msg, -1, new ServiceFormDialogs.ConfirmCallback()
                {
                    @Override
                    public void onResult(boolean result)
                    {
                        if (result)
                        {
                            // The delete request carries the ProjectCode entry from the server
                            // config along with the codes.
                            ServerApi.getInstance(getApplicationContext()).deletePlanner(selectedCodes, (String) BaseApplication.getServerConfig().get("ProjectCode"), new ResultCallback()
                            {
                                @Override
                                public void onResult(String message, boolean success)
                                {
                                    if (success) {
                                        plannerAdapter.disableSelectMode();
                                        showAddMenu();
                                        // After a successful delete, the on-hold forms are fetched
                                        // again from the server and replace the local table. That
                                        // fetch also dismisses the dialog.
                                        loadOnHoldForms();
                                    } else progressDialog.dismiss();
                                }
                            });
                        }else progressDialog.dismiss();
                    }
                });
            }
        }
        // The locator is created in onResume, so this menu action relies on the screen having been
        // resumed.
        if (id == R.id.action_check_location) locator.startLocating(this);
        if (id == R.id.action_add_new_plan)
        {
            final CharSequence items[] = {"Attendant","New Planner"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Adding...");
            builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int item)
                {
                    String action, msg;
                    switch (item)
                    {
                        case 0:
                            // Choice 0 asks for a location first; attendance is submitted only
                            // when a location result arrives, and the list is reloaded whatever
                            // the submission returns.
                            locator.requestLocation("Attendance", "Add Attendance?", false, new PositionLocator.LocationResultListener()
                            {
                                @Override
                                public void onLocationResult(Location location, boolean result)
                                {
                                    if (result) {
                                        dialogs.submitAttendance(location, new ResultCallback()
                                        {
                                            @Override
                                            public void onResult(String message, boolean result)
                                            {
                                                reloadCursor();
                                            }
                                        });
                                    }
                                }
                            });
                            break;
                        case 1:
                            action = "New Planner";
                            msg = "Add a New Planner?";
                            dialogs.showConfirmDialog(action, msg, -1, new ServiceFormDialogs.ConfirmCallback()
                            {
                                @Override
                                public void onResult(boolean result)
                                {
                                    // Choice 1 opens the planner form only after the user
                                    // confirms.
                                    if (result) dialogs.openPlannerForm();
                                }
                            });
                            break;
                    }
                    // The choice dialog closes as soon as either item is picked, while the
                    // location request or confirmation carries on.
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            return true;
        }
        if (id == R.id.action_copy_plan) {
            Toast.makeText(this, "Under Construction", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (id == R.id.action_reload_onhold_plannerforms) {
            loadOnHoldForms();
            return true;
        }
        if (id == R.id.action_settings) {
            Toast.makeText(this, "Under Construction", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (id == R.id.action_logout) {
            dialogs.logout(new ActionCallback() {
                @Override
                public void onComplete(boolean isLogout) {
                    if (isLogout) finish();
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unregistering here, paired with registering in onResume, limits list refreshes from the
        // uploader broadcast to the time this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The locator is rebuilt on each resume with the locator type currently saved in user
        // settings, so a change made elsewhere applies on return.
        locator = new PositionLocator(this, new UserSettings(this).getLocatorType(), false);
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("plimages-uploader"));

        // The first visit of a session loads forms from the server; later resumes only requery the
        // local database.
        if (UserSession.getInstance(this).isPlFirstVisit()) loadOnHoldForms();
        else reloadCursor();
    }

    private void reloadCursor()
    {
        // The forms come in the database's sorted order, and changeCursor replaces the adapter's
        // previous cursor.
        cursor = plannerDatabase.getPlannerFormsSorted();
        plannerAdapter.changeCursor(cursor);
        plannerAdapter.notifyDataSetChanged();
    }

    private void showAddMenu()
    {
        // These three helpers require onCreateOptionsMenu to have set the menu fields.
        deleteItem.setVisible(false);
        checkLocationItem.setVisible(true);
        addPlanItem.setVisible(true);
    }

    private void showDeleteMenu()
    {
        deleteItem.setVisible(true);
        checkLocationItem.setVisible(false);
        addPlanItem.setVisible(false);
    }

    private void loadOnHoldForms()
    {
        progressDialog.setMessage("Loading On Hold Planner Forms...");
        progressDialog.show();
        ServerApi.getInstance(this).fetchOnHoldPlanners(new OnHoldPlannersCallback()
        {
            @Override
            public void onResult(ArrayList formList, boolean result, String message)
            {
                // The local forms are deleted before the result is checked, so when the fetch
                // fails, reloadCursor shows the emptied table and a toast gives the server
                // message.
                plannerDatabase.deleteAllPlannerForms();
                if (result) {
                    // The first-visit flag is cleared only on a successful fetch, so a failed
                    // fetch makes the next resume try the server again.
                    UserSession.getInstance(PlannerSubmittingList.this).setPlFirstVisit(false);
                    plannerDatabase.insertPlannerForms(formList, new ActionCallback()
                    {
                        @Override
                        public void onComplete(boolean success)
                        {
                            // The dialog closes once the insert finishes; the list is requeried
                            // only if the insert succeeded.
                            progressDialog.dismiss();
                            if (success) reloadCursor();
                            else dialogs.showMessage("Failed", "Failed to Save data.");
                        }
                    });
                } else {
                    reloadCursor();
                    progressDialog.dismiss();
                    Toast.makeText(PlannerSubmittingList.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
