/*
 * Hosts JSFragmentA and opens JobServiceDetail for whichever job service the fragment reports.
 * onStart sends the user to Login when the session has no user details, and otherwise reads the
 * category and title from the intent extras. The options menu forwards sort and reload requests to
 * the fragment and handles settings and logout.
 */
package com.tordario.jobdeskapps.activity;

import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import callback.ActionCallback;
import app.core.ApiClient;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.database.FieldServiceDatabase;

import my.com.ne.jobdeskapps.R;

/*
 * Lists the job services of one category and opens the selected one
 */

public class JobDesk extends BaseActivity implements JSFragmentA.OnJobServiceSelectedListener {

    // Variables
    String category;
    /**
     * One toggle shared by both sort menu items, so each sort press flips the direction whichever
     * field was sorted last.
     */
    int sortMode = 0;

    // Controls
    JSFragmentA fragment;

    // Handlers
    ProgressDialog progressDialog;
    ServiceFormDialogs dialogHelper;
    ApiClient jobServiceHelper;
    FragmentManager fragmentManager;

    /**
     * Returns false after starting Login, which makes onStart skip reading the extras.
     */
    private boolean checkLogin() {
        if (UserSession.getInstance(JobDesk.this).getUserDetails() == null) {
            startActivity(new Intent(JobDesk.this, Login.class));

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onJobServiceSelected(String jobId) { //jobno
        Intent i = new Intent(JobDesk.this, JobServiceDetail.class);
        i.putExtra("id", jobId);
        // The category goes along with the id so the detail screen receives the same category as
        // this list.
        i.putExtra("category", category);

        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // After the default back handling, MyJob is started explicitly.
        startActivity(new Intent(this, MyJob.class)); // go to the list job service page
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_desk);

        fragmentManager = getFragmentManager();
        // The layout has to contain a JSFragmentA with this id; the listener is set at once so row
        // taps are delivered here.
        fragment = (JSFragmentA) fragmentManager.findFragmentById(R.id.fragment);
        fragment.setListener(this);

        progressDialog = new ProgressDialog(this);
        dialogHelper = new ServiceFormDialogs(this);
        jobServiceHelper = new ApiClient(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_job_desk, menu);
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // A long press of any key opens MainMenu, not only back.
        Intent i = new Intent(JobDesk.this, MainMenu.class);
        startActivity(i);

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_search)
            Toast.makeText(this, "(Search) Under Construction", Toast.LENGTH_SHORT).show();

        // Example: starting at 0, a number-sort press sets 1 and sorts descending by job number; a
        // following date-sort press sets 0 and sorts ascending by date.
        if (id == R.id.action_sort_js) {
            switch (sortMode) {
                case 0:
                    sortMode = 1;
                    fragment.sortBy("jobserviceno", sortMode);
                    break;
                case 1:
                    sortMode = 0;
                    fragment.sortBy("jobserviceno", sortMode);
                    break;
            }

            return true;
        }

        if (id == R.id.action_sort_date) {
            switch (sortMode) {
                case 0:
                    sortMode = 1;
                    fragment.sortBy("date", sortMode);
                    break;
                case 1:
                    sortMode = 0;
                    fragment.sortBy("date", sortMode);
                    break;
            }

            return true;
        }

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent i = new Intent(this, Settings.class);
            startActivity(i);
            return true;
        } else if (id == R.id.action_logout) {
            ActionCallback callback = new ActionCallback() {
                @Override
                public void onComplete(boolean status) {
                    if (status)
                        finish();
                }
            };
            dialogHelper.logout(callback);

            return true;
        } else if (id == R.id.action_reload) {
            // Reload fetches the current category again through the fragment, which shows and
            // dismisses its own dialog.
            fragment.loadJobServices();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (checkLogin()) {
            try {
                // getExtras returns null when the intent carries no extras, and the resulting
                // NullPointerException is caught below.
                category = getIntent().getExtras().getString("category");

                String title = getIntent().getExtras().getString("title");
                setTitle(title);
                Log.w("Title", title + " " + category);
            } catch (NullPointerException e) {
                // The error text is stored in the local database before the toast and finish close
                // the screen.
                new FieldServiceDatabase(JobDesk.this).saveError(e.getLocalizedMessage());
                Toast.makeText(JobDesk.this, "Error occured. NullPointerException", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
