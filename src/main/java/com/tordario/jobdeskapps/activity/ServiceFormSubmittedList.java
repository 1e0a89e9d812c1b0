/*
 * Lists service forms from the local database and refreshes them from the server. onCreate
 * attaches a cursor adapter to the list and opens the detail screen with the tapped form's number.
 * onStart picks the data source. With a JobService extra it fetches that job's forms and titles
 * the screen with the job. Without one it shows local rows when there are any and the header's
 * isReloadingFor check returns true, and in every other case it loads all forms from the server.
 * Each server call shows a non-cancelable progress dialog that its callback dismisses. onStop
 * closes the adapter's cursor, so each onStart queries again.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tordario.jobdeskapps.appheader.AppsHeader;

import app.adapter.ServiceFormListAdapter;

import callback.ActionCallback;

import callback.ResultCallback;

import app.core.ApiClient;

import app.core.ServiceFormDialogs;

import app.core.UserSession;

import app.database.FieldServiceDatabase;

import my.com.ne.jobdeskapps.R;

public class ServiceFormSubmittedList extends BaseActivity {
    ListView listView;
    ProgressDialog progressDialog;
    ApiClient api;
    FieldServiceDatabase serviceFormDatabase;
    ServiceFormListAdapter cursorAdapter;
    ServiceFormDialogs sessionHelper;

    /**
     * userCode is read from the session in every onStart, before any server load uses it.
     * jobServiceFilter starts empty and is reset to empty in each onStart unless the intent names
     * a job.
     */
    String userCode;
    String jobServiceFilter = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_form_submitted);
        listView = findViewById(R.id.listViewSubmitted);
        serviceFormDatabase = new FieldServiceDatabase(this);

        // Non-cancelable, so it stays up until a load callback or onStart's local-data branch
        // dismisses it. It is created here because onStart shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        api = new ApiClient(this);
        sessionHelper = new ServiceFormDialogs(this);

        // The first cursor uses the empty filter; every branch of onStart replaces it.
        cursorAdapter = new ServiceFormListAdapter(this, serviceFormDatabase.getServiceFormsByJobNo(jobServiceFilter), true);
        listView.setAdapter(cursorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is the adapter's cursor moved to the tapped row. Its ServiceFormNo
                // becomes the serviceformno extra that the detail screen queries by.
                String serviceFormNo = ((Cursor)adapterView.getItemAtPosition(position)).getString(((Cursor)adapterView.getItemAtPosition(position)).getColumnIndex("ServiceFormNo"));
                Intent sFormDetailIntent = new Intent(ServiceFormSubmittedList.this, ServiceFormSubmittedDetail.class);
                sFormDetailIntent.putExtra("serviceformno", serviceFormNo);
                startActivity(sFormDetailIntent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_submitted_service_form, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        Intent homeIntent = new Intent(this, MainMenu.class);
        startActivity(homeIntent);

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search:
                // Search only shows a notice; nothing is filtered.
                Toast.makeText(this, "Under Construction", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_reload:
                progressDialog.setMessage("Reloading Service Forms...");
                progressDialog.show();
                // Reload always fetches with an empty job number but queries again with the
                // current jobServiceFilter, so a screen opened for one job keeps showing only that
                // job's rows.
                api.loadServiceForm(userCode, "", new ResultCallback() {
                    @Override
                    public void onResult(String result, boolean success) {
                        // Succeed swaps in a fresh cursor and Empty only shows a toast, keeping
                        // the current list. Any other result, or a failed call, shows an error
                        // dialog, and the progress dialog is dismissed in every case.
                        if (success && result.equals("Succeed"))
                        {
                            cursorAdapter.changeCursor(serviceFormDatabase.getServiceFormsByJobNo(jobServiceFilter));
                            AppsHeader.getInstance().startReloadByType("0");
                        }
                        else if (success && result.equals("Empty"))
                        {
                            Toast.makeText(ServiceFormSubmittedList.this, "Service Form is Empty", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            sessionHelper.showMessage("Unknown Error", "Error occured while sending request to Server");
                        }

                        progressDialog.dismiss();
                    }
                });
                return true;
            case R.id.action_settings:
                Intent settingsIntent = new Intent(this, Settings.class);
                startActivity(settingsIntent);
                return true;
            case R.id.action_logout:
                // The activity finishes only if logout reports success.
                sessionHelper.logout(new ActionCallback() {
                    @Override
                    public void onComplete(boolean success) {
                        if (success)
                            finish();
                    }
                });
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        userCode = UserSession.getInstance(this).getUserCode();
        jobServiceFilter = "";

        progressDialog.setMessage("Getting Service Forms...");
        progressDialog.show();
        if (getIntent().hasExtra("JobService"))
        {
            // The list is emptied while the job's forms are fetched, so rows from an earlier
            // cursor are not shown meanwhile.
            cursorAdapter.changeCursor(null);
            jobServiceFilter = getIntent().getExtras().getString("JobService");
            setTitle(jobServiceFilter);

            api.loadServiceForm(userCode, jobServiceFilter, new ResultCallback() {
                @Override
                public void onResult(String result, boolean success) {
                    if (success && result.equals("Succeed"))
                    {
                        cursorAdapter.changeCursor(serviceFormDatabase.getServiceFormsByJobNo(jobServiceFilter));
                        cursorAdapter.notifyDataSetChanged();
                        AppsHeader.getInstance().startReloadByType("0");
                    }
                    else if (success && result.equals("Empty"))
                    {
                        Toast.makeText(ServiceFormSubmittedList.this, "Service Form is Empty", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        sessionHelper.showMessage("Unknown Error", "Error occured while sending request to Server");
                    }

                    progressDialog.dismiss();
                }
            });
        }
        else
        {
            // Local records are reused unless the header says they must be refreshed
            if (serviceFormDatabase.countServiceFormRecords() != 0 && AppsHeader.getInstance().isReloadingFor("ServiceForm")) {
                // No server call is made, so the dialog shown above is dismissed at once. onStop
                // released the cursor, so the rows are queried again.
                cursorAdapter.changeCursor(serviceFormDatabase.getServiceFormsByJobNo(jobServiceFilter));
                progressDialog.dismiss();
            }
            else
            {
                // The list is cleared before the full load. If the server answers Empty or fails,
                // it stays empty, because only Succeed sets a new cursor.
                cursorAdapter.changeCursor(null);
                api.loadServiceForm(userCode, "", new ResultCallback() {
                    @Override
                    public void onResult(String result, boolean success) {
                        if (success && result.equals("Succeed"))
                        {
                            cursorAdapter.changeCursor(serviceFormDatabase.getServiceFormsByJobNo(jobServiceFilter));
                            AppsHeader.getInstance().startReloadByType("0");
                        }
                        else if (success && result.equals("Empty"))
                        {
                            Toast.makeText(ServiceFormSubmittedList.this, "Service Form is Empty", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            sessionHelper.showMessage("Unknown Error", "Error occured while sending request to Server");
                        }

                        progressDialog.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the cursor the adapter holds, which is why onStart always gives it a new one
        // before the list is used again.
        cursorAdapter.closeCursor();
    }
}
