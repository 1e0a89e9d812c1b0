/*
 * Submits a status change and reassignment for one job service. onCreate fills the status spinner
 * from the "category" extra and maps each chosen label to a one-letter status code. onStart
 * prefills the job number and the signed-in user's code. The confirm button runs onClickConfirm,
 * which validates the inputs, asks the server whether a service form exists for category "I" with
 * a status other than "I", and then hands off to submitJob. submitJob sends the record through
 * ServerApi and returns to MyJob on success; the non-cancelable progress dialog shown in
 * onClickConfirm is dismissed on each exit path.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordario.jobdeskapps.appheader.AppsHeader;

import callback.ActionCallback;
import callback.ActiveUserCallback;
import callback.ResultCallback;
import callback.ServiceFormCheckCallback;
import core.JobActionRecord;
import app.core.ServiceFormData;
import app.core.ServiceFormDialogs;
import app.core.UserSession;
import app.garranor.UserListDialog;
import app.request.ServerApi;
import app.text.TextFormatter;

import java.util.ArrayList;
import java.util.List;

import my.com.ne.jobdeskapps.R;

/*
    Page to submit the Job Service Action

    Input Jobservice number,  assignee code, remarks

    Public method: confirm for submission...
        - Make sure the usercode is not the same
        - send by using ServerApi

    If fail, print out warning (failed to submit)
 */

public class JSAction extends BaseActivity {

    // Controls
    EditText assigneeCodeInput, remarksInput;
    ListView assigneeListView;
    Button confirmButton;
    UserListDialog assigneeSearcher;
    TextView jobServiceNoView;
    Spinner statusSpinner;

    // Variables
    ProgressDialog progressDialog;
    /**
     * userCode is read from UserSession in onStart and category from the intent in onCreate;
     * onClickConfirm and submitJob rely on both being set before the first click.
     */
    String userCode, category;
    /**
     * Status code sent to the server; it stays empty until the spinner listener maps a selected
     * label to a letter.
     */
    String status = "";

    //handlers
    ServiceFormDialogs alertHelper;

    /**
     * Called only from onClickConfirm after validation, while the dialog is already showing, so it
     * only swaps the dialog message; action is the "1" or "2" chosen there.
     */
    private void submitJob(final String idNo, String action) {
        /**
         * Last step of changing status.
         */

        progressDialog.setMessage("Submit Job Service...");

        //keperluan debug
        Log.i("UserCodeInfo", assigneeCodeInput.getText().toString() + " " + userCode);


        // final step: submit

        String remark = TextFormatter.format(new SpannableString(remarksInput.getText()));

        // The record carries the job number, the spinner status, the assignee and current user
        // codes uppercased, the formatted remarks, an empty string and the action code.
        ServerApi.getInstance(JSAction.this).updateJobServicesAction(
                new JobActionRecord(
                        idNo,
                        status,
                        assigneeCodeInput.getText().toString().toUpperCase(),
                        userCode.toUpperCase(),
                        remark,
                        "",
                        action
                ),
                new ResultCallback() {
                    @Override
                    public void onResult(String result, boolean status) {
                        Log.i("JSAction", result + " " + status);
                        // The reply text is compared case-insensitively, and it counts as success
                        // only when the call also reported status true.
                        if (status && result.toUpperCase().equals("SUCCEED")) {
                            progressDialog.dismiss();

                            Log.i("UpdateAction", "Done");
                            startActivity(new Intent(JSAction.this, MyJob.class));
                            // After a success the shared AppsHeader reload state is cancelled;
                            // JSAFragmentA-style list screens check isReloadingFor on that same
                            // header in onResume to choose between fetching again and reusing the
                            // cached list.
                            AppsHeader.getInstance().cancelAllReloads();
                        } else if (status && result.toUpperCase().equals("EMPTY")) {
                            // "EMPTY" with status true is treated as an assignee code the server
                            // does not know.
                            progressDialog.dismiss();
                            alertHelper.showMessage("Unknown Assignee Code", "Assignee Code is not exists.");

                        } else {
                            // Any other reply, or a failed call, leaves the user on this page with
                            // the form intact so it can be sent again.
                            progressDialog.dismiss();
                            alertHelper.showMessage("Failed to Submit", "Failed to submit the Job Service Action form. Please try again.");
                        }
                    }
                }
        );

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Checks run in order and the first match wins: an empty assignee stops at once; category "I"
     * with status "I" and the user's own code as assignee is refused; category "I" with another
     * status needs a service form first; everything else goes straight to submitJob. Example:
     * category "I", status "I", user "AB", assignee "cd" passes the self check because "AB"
     * differs from "CD", and is submitted with action "2".
     */
    public void onClickConfirm(View view) {
        progressDialog.setMessage("Checking...");
        progressDialog.show();
        final String idNo = jobServiceNoView.getText().toString();
        if (assigneeCodeInput.getText().toString().equals("")) {
            progressDialog.dismiss();
            alertHelper.showMessage("Empty Assignee Code", "Please enter the Assignee Code to Continue");
        } else if (category.equals("I") && status.equals("I") && userCode.toUpperCase().equals(assigneeCodeInput.getText().toString().toUpperCase())) {
            progressDialog.dismiss();
            alertHelper.showMessage("Self-Apply Error", "Please choose the Assignee Code that you want to forward.");
        } else if (category.equals("I") && !status.equals("I")) {
            ServiceFormData serviceFormData = new ServiceFormData("", idNo, -1);

            // Only the callback's boolean is used; response and refno are ignored, and the dialog
            // stays open across this network round trip until a branch dismisses it or submitJob
            // takes over.
            ServerApi.getInstance(JSAction.this).checkServiceForm("", serviceFormData, new ServiceFormCheckCallback() {
                @Override
                public void onResult(boolean result, String response, String refno) {
                    if (!result) { // Service Form is already Submitted.
                        submitJob(idNo, "1");
                    } else { // has to fill Service Form
                        progressDialog.dismiss();
                        alertHelper.showMessage("No Service Form", "Service Form for this Job Service is not created.\nPlease submit a Service Form for this Job Service.");
                    }
                }
            });

        } else {
            // Reached for category "I" with status "I" and a different assignee (action "2"), or
            // for any other category such as "R" (action "1").
            if (category.equals("I") && status.equals("I"))
                submitJob(idNo, "2");
            else
                submitJob(idNo, "1");
        }
    }

    public void onClickSearchAssignee(View view) {
        /**
         * Shows the user search dialog
         * selected result set to the assignee code field
         */

        assigneeSearcher.show(new ActiveUserCallback() {
            @Override
            public void onUserSelected(String uCode) {
                // The chosen code is uppercased before display, and submitJob uppercases the field
                // again when sending.
                assigneeCodeInput.setText(uCode.toUpperCase());
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsaction);

        alertHelper = new ServiceFormDialogs(this);
        assigneeSearcher = new UserListDialog(this);

        // control initiatialization
        jobServiceNoView = findViewById(R.id.tvJobServiceNo);
        assigneeCodeInput = findViewById(R.id.etAssigneeCode);
        remarksInput = findViewById(R.id.etRemarks);
        assigneeListView = findViewById(R.id.assigneeSearchListView);
        confirmButton = findViewById(R.id.bConfirm);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        statusSpinner = findViewById(R.id.spnJobServiceStatus);

        // The category extra decides the spinner entries; a category other than "I" or "R" leaves
        // the list empty, so no label can be selected and status stays empty.
        category = getIntent().getStringExtra("category");

        List<String> list = new ArrayList<>();
        switch (category) {
            case "I":
                list.add("In Progress");
                list.add("Internal Repair");
                break;
            case "R":
                list.add("In Progress");
                break;
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(dataAdapter);
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Labels are mapped back to codes by their text, so renaming an entry in the lists
                // above needs the matching case here: "In Progress" gives "I" and "Internal
                // Repair" gives "R".
                switch (adapterView.getSelectedItem().toString()) {
                    case "Completed":
                        status = "C";
                        break;
                    case "In Progress":
                        status = "I";
                        break;
                    case "Internal Repair":
                        status = "R";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_default, menu);
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Only a long press of the back key opens MainMenu; the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(JSAction.this, MainMenu.class);
            startActivity(i);
        }

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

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

            alertHelper.logout(callback);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // update user code
        userCode = UserSession.getInstance(JSAction.this).getUserCode();
        // The "jsno" extra has to be present, since it is uppercased here; onClickConfirm later
        // reads the id back from this view.
        String idno = getIntent().getStringExtra("jsno");
        jobServiceNoView.setText(idno.toUpperCase());
        // The assignee field is reset to the signed-in user's own code on every start, so a code
        // typed before leaving the page is replaced.
        assigneeCodeInput.setText(userCode.toUpperCase());

    }
}
