/*
 * Runs the app's home screen: it routes the buttons to the planner, job, leave and services
 * screens, and on each resume it checks the login, re-reads the saved-error count and asks the
 * server for the latest version. Saved error reports live in FieldServiceDatabase, and the count
 * kept in errorCount decides whether the error-report menu item is visible. A confirmed report
 * sends the rows one at a time and deletes each one after the server accepts it. Back presses go
 * through a two-step exit: the first shows a toast and opens a two-second window, and the second
 * opens an exit dialog.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import callback.ActionCallback;
import callback.ExitCallback;
import callback.ResultCallback;
import callback.VersionCallback;
import app.core.ServiceFormDialogs;
import app.core.VersionInfo;
import app.core.UserSession;
import app.database.FieldServiceDatabase;
import app.request.JobServiceFetcher;
import app.request.ServerApi;

import com.tordario.jobdeskapps.activity.leave.LeaveList;
import com.tordario.jobdeskapps.activity.leave.LeaveMenu;
import com.tordario.jobdeskapps.appheader.AppsHeader;

import java.util.ArrayList;

import my.com.ne.jobdeskapps.R;

public class MainMenu extends BaseActivity implements View.OnClickListener{

    TextView locationText;
    Button myPlannerButton, myServicesButton, myJobButton, myLeaveButton, checkButton;
    ServiceFormDialogs dialogHelper;
    LinearLayout locationLayout;
    Toast exitToast;
    ProgressDialog progressDialog;
    /**
     * Opened in onCreate and closed in onDestroy; it holds the error reports waiting to be sent
     * and is re-counted on each resume and after a send run finishes.
     */
    FieldServiceDatabase errorDatabase;
    /**
     * True for two seconds after a back press; a press inside that window asks whether to exit.
     */
    private boolean backPressedOnce = false;
    /**
     * Assigned only in onCreateOptionsMenu, so updateErrorMenuVisibility must not run before the
     * menu exists.
     */
    MenuItem errorReportItem;
    /**
     * Number of saved error rows as last counted; it decides the error menu item's visibility and
     * the plural wording of the send dialog.
     */
    int errorCount = 0;


    /**
     * Copies every saved row into ErrorItem objects and closes the cursor before any network call,
     * then starts the chained send at index 0; with no rows it only shows a message.
     */
    private void sendSavedErrors() {
        ArrayList<ErrorItem> errors = new ArrayList<>();
        Cursor cursor = errorDatabase.getErrors();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                ErrorItem item = new ErrorItem();
                item.errorReport = cursor.getString(cursor.getColumnIndex("ErrorReport"));
                item.errorId = cursor.getString(cursor.getColumnIndex("ErrorID"));
                errors.add(item);
            }

            Log.i("TotalErrors", errors.size() + " " + cursor.getCount());
            cursor.close();

            sendErrorAt(errors, 0);
        } else {
            cursor.close();
            dialogHelper.showMessage("No Error Saved", "No errors to be report.");
        }
    }

    // Submits the saved errors one after another, deleting each one once it was accepted
    private void sendErrorAt(ArrayList errors, int index) {
        // The chain ends when index reaches the list size, e.g. with three errors after the
        // callbacks for indexes 0, 1 and 2 all succeed; only then is the count re-read and the
        // menu refreshed.
        if (index < errors.size()) {
            Log.i("Error2Submit", index + " " + ((ErrorItem) errors.get(index)).errorId + " " + ((ErrorItem) errors.get(index)).errorReport);

            ServerApi.getInstance(MainMenu.this).submitErrorMessage(((ErrorItem) errors.get(index)).errorReport, new ResultCallback() {
                @Override
                public void onResult(String message, boolean success) {
                    // index is captured by the anonymous callback and cannot be changed there, so
                    // this local copy is the value that gets incremented for the next call.
                    int curIndex = index;
                    if (success) {
                        errorDatabase.deleteError(((ErrorItem) errors.get(curIndex)).errorId);

                        Log.i("ErrorDeleted", ((ErrorItem) errors.get(index)).errorId + " " + ((ErrorItem) errors.get(index)).errorReport);

                        sendErrorAt(errors, ++curIndex);
                    } else {
                        dialogHelper.showMessage("Failed", message);
                    }
                }
            });
        } else {
            Log.i("ErrorReport", "Done");
            errorCount = errorDatabase.countErrors();
            updateErrorMenuVisibility();
            Toast.makeText(MainMenu.this, "Error Report has been sent", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * On success a newer version brings up a notice, and confirming it tries the Play Store app
     * link first and falls back to the web page when no activity can handle the market link.
     */
    private void checkLatestVersion() {
        ServerApi.getInstance(this).checkVersion(new VersionCallback() {
            @Override
            public void onResult(final VersionInfo result, String message, boolean success) {
                if (success) {
                    Log.i("Version", message);
                    int verCode = result.versionCode;

                    // The notice appears only when the server's versionCode is above 73. A failed
                    // request only shows a toast.
                    if (verCode > 73 && verCode != 0) {
                        dialogHelper.showNotice("New Version Available", "Helpdesk version " + result.versionName + " is available now. Please update the latest version Helpdesk",
                                new ServiceFormDialogs.ConfirmCallback() {
                                    @Override
                                    public void onResult(boolean confirmed) {
                                        if (confirmed) {
                                            String uri = getPackageName();
                                            try {
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + uri)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=" + uri)));
                                            }
                                        }
                                    }
                                });
                    }
                } else {
                    Toast.makeText(MainMenu.this, "Failed checking latest version", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    private void updateErrorMenuVisibility() {
        errorReportItem.setVisible(errorCount > 0);
    }

    /**
     * Returns whether the session is logged in, and opens Login as a side effect when it is not;
     * this screen is not finished, so it stays below Login.
     */
    public boolean isLoggedIn() {
        if (!UserSession.getInstance(this).isLoggedIn()) {
            startActivity(new Intent(this, Login.class));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The lines after the if run on every press, so the flag is armed and the reused toast shown
     * each time, with a Handler clearing the flag 2000 ms later. A press while the flag is set
     * also opens the exit dialog, where confirming sends the task to the back and finishes every
     * activity of this affinity, and declining clears the flag.
     */
    public void confirmExit() {
        if (backPressedOnce) {
            dialogHelper.showExitDialog(true, new ExitCallback() {
                @Override
                public void onExitChoice(boolean confirmed) {
                    if (confirmed) {
                        moveTaskToBack(true);
                        MainMenu.this.finishAffinity();
                    } else {
                        backPressedOnce = false;
                    }
                }
            });
        }
        backPressedOnce = true;
        exitToast.show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Runs on every resume; the version check is made only for a logged-in user, and a logged-out
     * user has already been sent to Login by isLoggedIn.
     */
    public void verifyLogin() {
        if (isLoggedIn()) {
            Log.i("LOGIN-VERIFIED", "The user is Logged in");
            Log.i("LocationStatus", "" + AppsHeader.getInstance().isRunning());
            checkLatestVersion();
        } else {
            Log.e("LOGIN-UNVERIFIED", "Username is Empty in Local storage");
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void onClick(View view){
        Intent intent;
        switch(view.getId()){

            case R.id.bMyPlanner:
                intent = new Intent(MainMenu.this, PlannerMenu.class);
                startActivity(intent);
                break;

            case R.id.bMyJob:
                intent = new Intent(MainMenu.this, MyJob.class);
                startActivity(intent);
                break;

            case R.id.bMyLeave:
                // Users holding role code "1" or "45" get LeaveMenu; everyone else goes straight
                // to LeaveList with the status extra set to "P".
                if (UserSession.getInstance(this).hasRole("1") || UserSession.getInstance(this).hasRole("45")) {
                    intent = new Intent(MainMenu.this, LeaveMenu.class);
                } else {
                    intent = new Intent(MainMenu.this, LeaveList.class);
                    intent.putExtra(LeaveMenu.LEAVE_STATUS_EXTRA, "P");
                }
                startActivity(intent);
                Log.i("PackageName", "Example Support");
                break;

            case R.id.bMyServices:
                intent = new Intent(MainMenu.this, ServicesMenu.class);
                startActivity(intent);
                break;
            case R.id.btnCheck:
                JobServiceFetcher fetcher = new JobServiceFetcher(this);
                JobServiceFetcher.JobServiceQuery query = new JobServiceFetcher.JobServiceQuery();
                query.userCode = UserSession.getInstance(this).getUserCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        progressDialog = new ProgressDialog(this);
        errorDatabase =  new FieldServiceDatabase(this);
        progressDialog.setCancelable(false);

        locationText = findViewById(R.id.tvLocationCoordinate);
        locationLayout = findViewById(R.id.layLocation);
        myJobButton = findViewById(R.id.bMyJob);
        myServicesButton = findViewById(R.id.bMyServices);
        myPlannerButton = findViewById(R.id.bMyPlanner);
        myLeaveButton = findViewById(R.id.bMyLeave);
        checkButton = findViewById(R.id.btnCheck);

        myJobButton.setOnClickListener(this);
        myServicesButton.setOnClickListener(this);
        myPlannerButton.setOnClickListener(this);
        myLeaveButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        checkButton.setVisibility(View.GONE);

        dialogHelper = new ServiceFormDialogs(this);
        setTitle("Welcome, " + UserSession.getInstance(this).getUsername());
        locationText.setText("Version 1.17 Build 11411");
        // Built once here and reused by confirmExit on each first back press.
        exitToast = Toast.makeText(this, "Press \"BACK\" again to exit", Toast.LENGTH_SHORT);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_menu, menu);

        // The item reference is stored here, the earliest point updateErrorMenuVisibility can use
        // it; invalidateOptionsMenu in onResume brings control back here with a fresh count.
        errorReportItem = menu.findItem(R.id.action_error_report);
        updateErrorMenuVisibility();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (errorDatabase != null) {
            errorDatabase.close();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and handed to confirmExit, the same path onBackPressed uses, so
        // the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_check_location) {
            locator.startLocating(this);
        }


        if (id == R.id.action_error_report) {
            String title = "Send Report";
            String message = "Send report?";
            // With saved errors the dialog asks to send all of them; either way a confirmation
            // calls sendSavedErrors, which shows a message when nothing is saved.
            if (errorCount > 0) {
                title = "Send Reports";
                message = "Send all saved errors?";
            }

            dialogHelper.showConfirmDialog(title, message, -1, new ServiceFormDialogs.ConfirmCallback() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) sendSavedErrors();

                }
            });
        }


        if (id == R.id.action_settings) {
            Intent intent = new Intent(MainMenu.this, Settings.class);
            startActivity(intent);
        }

        if (id == R.id.action_logout) {
            dialogHelper.logout(new ActionCallback() {
                @Override
                public void onComplete(boolean loggedOut) {
                    if (loggedOut) finish();
                }
            });
        }

        // Each item is checked with a separate if and none returns early, so every selection also
        // reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        verifyLogin();
        // The count is refreshed before invalidateOptionsMenu so that the rebuilt menu shows the
        // error item only when rows exist.
        errorCount = errorDatabase.countErrors();
        invalidateOptionsMenu();

        // As long as the launching intent carries iserror=true, every resume offers the error
        // report dialog again.
        boolean showErrorReport =  getIntent().getBooleanExtra("iserror", false);
        if (showErrorReport) {
            dialogHelper.showErrorReport(new ServiceFormDialogs.ConfirmCallback() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) sendSavedErrors();
                }
            });
        }

        // The leave button shows for role code "1" or for a user with at least one subordinate,
        // and is hidden otherwise.
        if (UserSession.getInstance(this).hasRole("1") || UserSession.getInstance(this).getSubordinates().size() > 0){

            myLeaveButton.setVisibility(View.VISIBLE);
        }
        else{
            myLeaveButton.setVisibility(View.GONE);
        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkBluetoothDevice();
    }

    /**
     * One saved error row: the report text that is sent and the id used to delete that row
     * afterwards.
     */
    private class ErrorItem {
        String errorReport;
        String errorId;
    }
}
