/*
 * Loads a planner's stored fields from the local database when the screen opens, then on submit
 * asks for confirmation and sends the chosen status with the planner through ServerApi. onCreate
 * fills the header texts and status spinner from the intent and builds the planner only if a row
 * exists; onClick depends on that, so a missing row ends in a failure message instead of a
 * request. The progress dialog is not cancelable, so it stays up until the server callback
 * dismisses it.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordario.jobdeskapps.appheader.AppsHeader;

import java.util.Arrays;

import callback.ResultCallback;

import app.core.JobRecord;
import app.core.ServiceFormDialogs;
import app.database.FieldServiceDatabase;
import app.request.ServerApi;

import my.com.ne.jobdeskapps.R;

/**
 * Records a new action on a planner (extras "idcode", "type", "PLStatus", "manager"): a status, an
 * assignee (the manager by default) and a remark, sent with the planner's stored fields.
 */
public class GeneralActionForm extends BaseActivity implements View.OnClickListener {
    TextView codeText, typeText;
    Spinner statusSpinner;
    EditText assigneeEdit, remarkEdit;
    Button submitButton;
    String[] statusCodes;
    JobRecord planner;
    ServiceFormDialogs dialogs;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_action_form);

        dialogs = new ServiceFormDialogs(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);

        codeText = findViewById(R.id.tvActionCode);
        typeText = findViewById(R.id.tvActionType);
        statusSpinner = findViewById(R.id.spiActionStatus);
        assigneeEdit = findViewById(R.id.etActionAssignee);
        remarkEdit = findViewById(R.id.etActionRemark);
        submitButton = findViewById(R.id.bSubmitAction);
        submitButton.setOnClickListener(this);

        String code = getIntent().getStringExtra("idcode");
        codeText.setText(code);
        typeText.setText(getIntent().getStringExtra("type"));
        assigneeEdit.setText(getIntent().getStringExtra("manager"));

        // Codes and display names are parallel arrays: the spinner shows names while onClick maps
        // the selected position back into statusCodes, so both arrays must keep the same order and
        // length.
        statusCodes = getResources().getStringArray(R.array.planner_action_status_codes);
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.planner_action_status_names));
        statusAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        statusSpinner.setAdapter(statusAdapter);
        // indexOf gives -1 for an unknown or absent PLStatus, and Math.max lifts that to 0; for
        // example a missing extra preselects the first status.
        statusSpinner.setSelection(Math.max(Arrays.asList(statusCodes).indexOf(getIntent().getStringExtra("PLStatus")), 0));

        // The planner's stored fields, in the slots ServerApi.addActionPlanner sends.
        FieldServiceDatabase database = new FieldServiceDatabase(this);
        Cursor cursor = database.getPlannerByCode(code);
        // moveToFirst is false when no planner has this code, which leaves planner null for
        // onClick to report; only the first row is read.
        if (cursor.moveToFirst()) {
            planner = new JobRecord();
            planner.setJobCode(code);
            planner.setJobRemark(text(cursor, "TravelStart"));
            planner.setJobLocation(text(cursor, "StartTime"));
            planner.setJobPriority(text(cursor, "EndTime"));
            planner.setJobEndDate(text(cursor, "TravelStop"));
            planner.setJobNote(text(cursor, "RequestedBy"));
            planner.setDescription(text(cursor, "Description"));
            planner.setJobDetail(text(cursor, "DepartureLocation"));
            planner.setJobCategory(text(cursor, "Venue"));
            planner.setContactPerson(text(cursor, "ContactPerson"));
            planner.setContactNo(text(cursor, "ContactNo"));
            planner.setJobAttachment(text(cursor, "ProjectCode"));
            planner.setJobServiceNo(text(cursor, "JobServiceCode"));
            planner.setServiceFormNo(text(cursor, "ServiceFormNo"));
        }
        // Closed on both paths; the values were already copied into planner as strings.
        cursor.close();
        database.close();
    }

    /**
     * Looks the column up by name on every call; a null cell becomes an empty string, so the
     * planner never holds null from here.
     */
    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        if (planner == null) {
            dialogs.showMessage("Failed", "Planner " + codeText.getText() + " not found.");
            return;
        }
        // The position indexes statusCodes, so the code, not the shown name, is sent.
        final String status = statusCodes[statusSpinner.getSelectedItemPosition()];
        // The assignee is upper-cased before sending; for example "abc12" becomes "ABC12".
        planner.setJobOwner(assigneeEdit.getText().toString().toUpperCase());
        planner.setJobFeedback(remarkEdit.getText().toString());

        // Nothing is sent until the user confirms; answering no returns with the form and its
        // edits intact.
        dialogs.showConfirmDialog("Planner Action", "[Status] " + status + "\n[Assignee] " + planner.getJobOwner() + "\n\n[Planner Code]\n" + planner.getJobCode() + "\n\nContinue?", -1, new ServiceFormDialogs.ConfirmCallback() {
            @Override
            public void onResult(boolean isYes) {
                if (!isYes) return;
                progressDialog.setMessage("Submitting Planner Action...");
                progressDialog.show();
                // planner already carries the edited assignee and remark, set just before the
                // dialog opened.
                ServerApi.getInstance(GeneralActionForm.this).addActionPlanner(planner, status, new ResultCallback() {
                    @Override
                    public void onResult(String result, boolean success) {
                        // Dismissed before branching so the dialog closes on both success and
                        // failure; only success cancels pending reloads and closes the screen.
                        progressDialog.dismiss();
                        if (success) {
                            Toast.makeText(GeneralActionForm.this, result, Toast.LENGTH_SHORT).show();
                            AppsHeader.getInstance().cancelAllReloads();
                            finish();
                        } else {
                            dialogs.showMessage("Failed", result);
                        }
                    }
                });
            }
        });
    }
}
