/*
 * Shows the locally stored service forms in a cursor-backed list. Users can tick forms for
 * deletion and can pull the on-hold forms down from the server. A long-press toggles the adapter's
 * selection mode and the delete menu item. Each tick is written to the database through
 * onItemTicked, and the delete action reads the ticks back by scanning for rows whose IsTick is 1.
 * After a server delete, loadOnHoldServiceForms clears the local forms, inserts the server's list
 * and calls reloadCursor. The add action offers only in-progress job services that have no local
 * form yet, and the picker's choice comes back through onItemAction.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import callback.ActionCallback;
import callback.DataListener;
import callback.HoldFormsCallback;
import callback.ListCallback;
import callback.ResultCallback;

import app.adapter.SelectableCursorAdapter;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.database.FieldServiceDatabase;
import app.garranor.BrowseAdapter;
import app.garranor.ProfileRecord;
import app.garranor.SearchableExpandableAdapter;
import app.request.ServerApi;

import java.util.ArrayList;

import my.com.ne.jobdeskapps.R;

public class ServiceFormSubmittingList extends BaseActivity implements BrowseAdapter.SelectionListener,
        SelectableCursorAdapter.TickListener {

    //region Declarations

    int count = 0;
    /**
     * When true, tapping a row opens nothing; the long-press handler does not read it.
     */
    boolean clickLocked = false;
    ListView listView;
    /**
     * Rebuilt from the database each time the delete action runs, then read later inside the
     * confirm and delete callbacks.
     */
    ArrayList selectedIds;
    Cursor cursor;
    ProgressDialog progressDialog;
    /**
     * Assigned in onCreateOptionsMenu; it is visible only while the adapter is in selection mode.
     */
    MenuItem deleteMenuItem;
    FieldServiceDatabase serviceFormStore;
    SelectableCursorAdapter submittingAdapter;
    /**
     * Its type string "InProgressJobServices" is echoed back to onItemAction and has to match the
     * check there.
     */
    SearchableExpandableAdapter jobServicePicker;
    ServiceFormDialogs messageHelper;
    TextView selectedTextView;
    /**
     * Registered in onResume and unregistered in onPause, so list refreshes from uploads happen
     * only while the screen is in the foreground.
     */
    BroadcastReceiver refreshReceiver;

    //endregion

    //region Helper

    private void loadOnHoldServiceForms() {
        progressDialog.setMessage("Loading On Hold Service Forms...");
        // Not cancellable, so the user cannot work with the list while local forms are being wiped
        // and re-inserted; every branch below dismisses the dialog.
        progressDialog.setCancelable(false);
        progressDialog.show();

        ServerApi.getInstance(this).fetchOnHoldServiceForms(new HoldFormsCallback() {
            @Override
            public void onResult(ArrayList items, boolean success, String error) {
                if (success) {
                    // Local forms are cleared only once the fetch succeeded, so a failed fetch
                    // keeps them.
                    serviceFormStore.deleteServiceForms();

                    // Clearing the first-time flag stops onResume from fetching again on every
                    // return to this screen.
                    UserSession.getInstance(ServiceFormSubmittingList.this).setSfFirstTime(false);

                    // On success, an error text of "Empty" means the server had no on-hold forms,
                    // so the cleared table is simply shown again.
                    if (error.equals("Empty")) {
                        reloadCursor();
                        progressDialog.dismiss();
                    }
                    else {
                        // The insert reports back asynchronously, and the dialog is dismissed in
                        // its callback whether or not the save succeeded.
                        serviceFormStore.insertServiceForms(items, new ActionCallback() {
                            @Override
                            public void onComplete(boolean success) {
                                if (success) {
                                    reloadCursor();
                                }
                                else {
                                    messageHelper.showMessage("Failed", "Failed to save On Hold Service Form to device");
                                }

                                progressDialog.dismiss();
                            }
                        });
                    }
                }
                else {
                    // On a failed fetch nothing local is changed, and the server's error text is
                    // shown as a toast.
                    progressDialog.dismiss();
                    Toast.makeText(ServiceFormSubmittingList.this, error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //endregion

    //region SelectionListener Methods

    @Override
    public void onItemAction(String type, String subject) {
        // Only events from the in-progress job picker are handled. The type string must match the
        // one given to jobServicePicker in onCreate.
        if (type.equals("InProgressJobServices")) {
            Log.i("Respond", subject);

            // A job service with no local form goes through the permission dialog first; one that
            // already has a form opens it directly by its number.
            if (!serviceFormStore.hasServiceForm(subject)) {
                messageHelper.startServiceFormWithPermission(subject);
            }
            else {
                Intent sfIntent = new Intent(this, ServiceForm.class);
                sfIntent.putExtra("idno", subject);
                startActivity(sfIntent);
            }
        }
    }

    //endregion

    //region SelectableCursorAdapter Callback Methods

    @Override
    public void onItemTicked(String idNo, boolean ticked) {
        // The tick is persisted at once, because the delete action takes its selection from the
        // database and not from the adapter.
        serviceFormStore.updateServiceFormTick(idNo, ticked);
    }

    //endregion

    @Override
    public void onBackPressed() {
        // In selection mode, back leaves the mode, hides delete and clears all stored ticks.
        // Otherwise it starts ServicesMenu without finishing this activity.
        if (submittingAdapter.isSelectionMode()) {
            submittingAdapter.exitSelectionMode();
            deleteMenuItem.setVisible(false);
            serviceFormStore.resetServiceFormTicks();
        }
        else {
            startActivity(new Intent(this, ServicesMenu.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_form_submitting);

        listView = findViewById(R.id.sfList);
        serviceFormStore = new FieldServiceDatabase(this);
        progressDialog = new ProgressDialog(this);
        messageHelper = new ServiceFormDialogs(this);
        jobServicePicker = new SearchableExpandableAdapter(this, null, "Job Service", "InProgressJobServices");

        jobServicePicker.setSelectionListener(this);

        // Created with no cursor; onStart supplies the first one through reloadCursor.
        submittingAdapter = new SelectableCursorAdapter(this, null, true, this);
        listView.setAdapter(submittingAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg) {
                if (!clickLocked) {
                    selectedTextView = view.findViewById(R.id.jsnolistview);

                    // Open Service Form..
                    final Intent sfIntent = new Intent(ServiceFormSubmittingList.this, ServiceForm.class);
                    // The form number comes from the row's text view, upper-cased, and is passed
                    // as the "idno" extra, the same key onItemAction uses.
                    sfIntent.putExtra("idno", selectedTextView.getText().toString().toUpperCase());
                    startActivity(sfIntent);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long arg) {

                // Any row's long-press toggles selection mode for the whole list. Unlike
                // onBackPressed, leaving the mode here does not reset the stored ticks.
                if (submittingAdapter.isSelectionMode()) {
                    submittingAdapter.exitSelectionMode();
                    deleteMenuItem.setVisible(false);
                }
                else {
                    submittingAdapter.enterSelectionMode();
                    deleteMenuItem.setVisible(true);
                }

                // Returning true consumes the long-press, so the row's click listener does not
                // also open a form.
                return true;
            }
        });

        serviceFormStore.setListener(new DataListener() {
        });

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing "status" extra counts as false, so only broadcasts that explicitly
                // report success reload the list.
                boolean status = intent.getBooleanExtra("status", false);

                if (status) {
                    reloadCursor();
                }
            }
        };

        selectedIds = new ArrayList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_serviceformmenu, menu);

        // Hidden until a long-press enters selection mode.
        deleteMenuItem = menu.findItem(R.id.action_delete_service_form);
        deleteMenuItem.setVisible(false);

        return true;
    }

    @Override
    protected void onDestroy() {
        if (serviceFormStore != null) {
            serviceFormStore.close();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_add_new_serviceform) {
            ProfileRecord filter = new ProfileRecord();
            // Asks the server for up to 30 in-progress job services.
            filter.setCount(30);

            progressDialog.setMessage("Loading In Progress Job Services...");
            progressDialog.show();

            ServerApi.getInstance(this).fetchBrowser(filter, "InProgressJobServices", new ListCallback() {
                @Override
                public void onResult(boolean success, String error, ArrayList result) {
                    if (success) {
                        ArrayList<ProfileRecord> filtered = new ArrayList<>();

                        // Drops every job service that already has a local form, so the picker
                        // offers only new ones; for example, 30 fetched with 5 stored leaves 25.
                        for (ProfileRecord item : (ArrayList<ProfileRecord>) result) {
                            if (!serviceFormStore.hasServiceForm(item.getSubject())) {
                                filtered.add(item);
                            }
                        }

                        progressDialog.dismiss();
                        jobServicePicker.showItems(filtered);
                    }
                    else {
                        progressDialog.dismiss();
                        messageHelper.showMessage("Failed", error);
                    }
                }
            });
            return true;
        }

        if (id == R.id.action_delete_service_form) {
            //ServiceForm Delete
            progressDialog.setMessage(getString(R.string.deleting_sf_progress));
            progressDialog.show();

            // The selection is rebuilt by scanning every stored form and collecting the
            // ServiceFormNo of each row whose IsTick is 1.
            selectedIds = new ArrayList();
            Cursor cursor = serviceFormStore.getServiceForms();

            while (cursor.moveToNext()) {
                String idNo = cursor.getString(cursor.getColumnIndex("ServiceFormNo"));

                // Add IDNo if selected
                if (cursor.getInt(cursor.getColumnIndex("IsTick")) == 1) {
                    selectedIds.add(idNo);
                    Log.d("SFSubmittingList", idNo);
                }
            }

            // Closed after the scan; the list's own cursor is the separate one held in the field.
            cursor.close();

            if (selectedIds.size() > 0) {
                // One selected form gets the singular message, two or more get the plural one.
                final String alertMessage = (selectedIds.size() == 1) ? getString(R.string.delete_service_form_item) : getString(R.string.delete_service_form_items);

                messageHelper.showConfirmDialog(getString(R.string.confirmation), alertMessage, -1, new ServiceFormDialogs.ConfirmCallback() {
                    @Override
                    public void onResult(boolean confirmed) {
                        if (confirmed) {
                            ServerApi.getInstance(getApplicationContext()).deleteServiceForm(selectedIds, new ResultCallback() {
                                @Override
                                public void onResult(String error, boolean success) {
                                    // After a successful delete, selection mode ends and the
                                    // on-hold forms are fetched again; that fetch re-shows the
                                    // dialog and dismisses it when done.
                                    if (success) {
                                        submittingAdapter.exitSelectionMode();
                                        deleteMenuItem.setVisible(false);
                                        loadOnHoldServiceForms();
                                    }
                                    else {
                                        // A failed server delete only dismisses the dialog, and
                                        // the ticks stay in place.
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        }
                        else {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
            else {
                // With nothing ticked the dialog is dismissed at once and no confirmation is
                // shown.
                progressDialog.dismiss();
            }
        }

        if (id == R.id.action_reload_submitting_serviceforms) {
            loadOnHoldServiceForms();

            return true;
        }

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, Settings.class));
            return true;
        }

        if (id == R.id.action_logout) {
            messageHelper.logout(new ActionCallback() {
                @Override
                public void onComplete(boolean status) {
                    if (status) {
                        // The screen closes only when logout reports success.
                        finish();
                    }
                }
            });
        }

        // Items not handled above, including delete, which returns no value of its own, reach the
        // base implementation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume to pair with the unregister in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("image-uploader"));

        // Fetches the on-hold forms automatically only while the session still marks this as the
        // first visit.
        if (UserSession.getInstance(this).isSfFirstTime()) {
            loadOnHoldServiceForms();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshes the list each time the activity becomes visible, covering changes made in
        // ServiceForm.
        reloadCursor();
    }

    /**
     * Swaps a new summaries cursor into the adapter and keeps it in the cursor field.
     */
    public void reloadCursor() {
        Cursor cursor = serviceFormStore.getServiceFormSummaries();
        this.cursor = cursor;

        submittingAdapter.changeCursor(cursor);
        submittingAdapter.notifyDataSetChanged();
    }
}
