/*
 * Loads one planner row from FieldServiceDatabase into a JobRecord, shows its fields for editing
 * and sends changes to the server through ServerApi. onCreate binds the views and then calls
 * loadForm, which fills planner. Every click handler depends on planner being set. Save and Submit
 * first copy the edit fields back into planner with readInputs and then call sendPlanner, whose
 * result either rewrites or deletes the local row. Attendance rows hide those buttons and instead
 * ask the inherited locator for a position before endAttendance reports the end time, and each
 * successful server call closes the screen.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import callback.PlannerFormCallback;
import callback.ResultCallback;

import app.core.JobRecord;
import app.core.ServiceFormDialogs;
import app.database.FieldServiceDatabase;
import app.location.PositionLocator;
import app.request.ServerApi;

import my.com.ne.jobdeskapps.R;

/**
 * Edits one local planner form (extra "id" = PlannerFormID). Save sends it back open, Submit sends
 * it for approval, and an attendance row can be ended here.
 */
public class PlannerForm extends BaseActivity implements View.OnClickListener {
    TextView plannerCodeText, createdText, stateText;
    EditText descriptionEdit, assigneeEdit, startEdit, endEdit, projectCodeEdit, departureLocEdit, venueEdit, contactPersonEdit;
    EditText contactNoEdit, jobServiceNoEdit, serviceFormNoEdit, remarksEdit;
    Button saveButton, submitButton, endAttendanceButton;
    /**
     * Local row key taken from the "id" extra; every read, update and delete of the row uses it.
     */
    String plannerFormId;
    /**
     * Stays null when the row is missing, and the guard in onClick then ignores every button.
     */
    JobRecord planner;
    FieldServiceDatabase database;
    ServiceFormDialogs dialogs;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_planner_form);

        dialogs = new ServiceFormDialogs(this);
        progressDialog = new ProgressDialog(this);
        // Non-cancelable so the user cannot act on the form while a request runs; only the server
        // callbacks dismiss it.
        progressDialog.setCancelable(false);

        plannerCodeText = findViewById(R.id.tvFormPlannerCode);
        createdText = findViewById(R.id.tvFormCreated);
        stateText = findViewById(R.id.tvFormState);
        descriptionEdit = findViewById(R.id.etFormDescription);
        assigneeEdit = findViewById(R.id.etFormAssignee);
        startEdit = findViewById(R.id.etFormStart);
        endEdit = findViewById(R.id.etFormEnd);
        projectCodeEdit = findViewById(R.id.etFormProjectCode);
        departureLocEdit = findViewById(R.id.etFormDepartureLoc);
        venueEdit = findViewById(R.id.etFormVenue);
        contactPersonEdit = findViewById(R.id.etFormContactPerson);
        contactNoEdit = findViewById(R.id.etFormContactNo);
        jobServiceNoEdit = findViewById(R.id.etFormJobServiceNo);
        serviceFormNoEdit = findViewById(R.id.etFormServiceFormNo);
        remarksEdit = findViewById(R.id.etFormRemarks);
        saveButton = findViewById(R.id.bSavePlanner);
        submitButton = findViewById(R.id.bSubmitPlanner);
        endAttendanceButton = findViewById(R.id.bEndAttendance);

        saveButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        endAttendanceButton.setOnClickListener(this);

        // Must be read before loadForm, which queries by it; the views above must already be bound
        // because loadForm writes into them.
        plannerFormId = getIntent().getStringExtra("id");
        database = new FieldServiceDatabase(this);
        loadForm();
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }

    /** Reads the row into a JobRecord, slot for slot as FieldServiceDatabase.insertPlannerForm writes it. */
    private void loadForm() {
        Cursor cursor = database.getPlannerForm(plannerFormId);
        // An empty cursor means there is no row for this id: the fields stay blank and planner
        // stays null.
        if (!cursor.moveToFirst()) {
            cursor.close();
            dialogs.showMessage("Failed", "Planner Form not found.");
            return;
        }
        // Setter names do not match the columns. For example, StopTimeLoc goes into JobType and
        // TravelStopTimeLoc into JobVersion, the two slots endAttendance overwrites, so any change
        // here must keep readInputs and endAttendance aligned.
        planner = new JobRecord();
        planner.setJobCode(text(cursor, "PlannerCode"));
        planner.setJobRemark(text(cursor, "TravelStartTime"));
        planner.setJobStartDate(text(cursor, "TravelStartTimeLoc"));
        planner.setJobCreatedBy(text(cursor, "TravelStartTimeAddress"));
        planner.setJobLocation(text(cursor, "StartTime"));
        planner.setJobCustomer(text(cursor, "StartTimeLoc"));
        planner.setJobDeadline(text(cursor, "StartTimeAddress"));
        planner.setJobPriority(text(cursor, "StopTime"));
        planner.setJobType(text(cursor, "StopTimeLoc"));
        planner.setJobSite(text(cursor, "StopTimeAddress"));
        planner.setJobEndDate(text(cursor, "TravelStopTime"));
        planner.setJobVersion(text(cursor, "TravelStopTimeLoc"));
        planner.setJobPhone(text(cursor, "TravelStopTimeAddress"));
        planner.setJobNote(text(cursor, "RequestedBy"));
        planner.setDescription(text(cursor, "Description"));
        planner.setJobOwner(text(cursor, "Assignee"));
        planner.setJobDetail(text(cursor, "DepartureLocation"));
        planner.setJobCategory(text(cursor, "Venue"));
        planner.setContactPerson(text(cursor, "ContactPerson"));
        planner.setContactNo(text(cursor, "ContactNo"));
        planner.setJobAttachment(text(cursor, "ProjectCode"));
        planner.setJobServiceNo(text(cursor, "JobServiceNo"));
        planner.setServiceFormNo(text(cursor, "ServiceFormNo"));
        planner.setJobFeedback(text(cursor, "Remarks"));
        planner.setJobSignature(text(cursor, "Created"));
        // The four integer flags are never edited on this screen, so they go back to the server
        // and the database as loaded; SubmitState also decides the button layout below.
        planner.setSubmitState(cursor.getInt(cursor.getColumnIndex("SubmitState")));
        planner.setIsUploading(cursor.getInt(cursor.getColumnIndex("IsUploading")));
        planner.setFormOrder(cursor.getInt(cursor.getColumnIndex("FormOrder")));
        planner.setIsTravelRecord(cursor.getInt(cursor.getColumnIndex("IsTravelRecord")));
        cursor.close();

        plannerCodeText.setText(planner.getJobCode());
        createdText.setText(planner.getJobSignature());
        // The state is shown as its raw number.
        stateText.setText(String.valueOf(planner.getSubmitState()));
        descriptionEdit.setText(planner.getDescription());
        assigneeEdit.setText(planner.getJobOwner());
        startEdit.setText(planner.getJobLocation());
        endEdit.setText(planner.getJobPriority());
        projectCodeEdit.setText(planner.getJobAttachment());
        departureLocEdit.setText(planner.getJobDetail());
        venueEdit.setText(planner.getJobCategory());
        contactPersonEdit.setText(planner.getContactPerson());
        contactNoEdit.setText(planner.getContactNo());
        jobServiceNoEdit.setText(planner.getJobServiceNo());
        serviceFormNoEdit.setText(planner.getServiceFormNo());
        remarksEdit.setText(planner.getJobFeedback());

        // SubmitState 10 marks an attendance row: it can only be ended, not edited.
        boolean attendance = planner.getSubmitState() == 10;
        endAttendanceButton.setVisibility(attendance ? View.VISIBLE : View.GONE);
        saveButton.setVisibility(attendance ? View.GONE : View.VISIBLE);
        submitButton.setVisibility(attendance ? View.GONE : View.VISIBLE);
    }

    /**
     * Turns a null column value into an empty string, so the EditTexts and later requests get ""
     * instead of null.
     */
    private static String text(Cursor cursor, String column) {
        String value = cursor.getString(cursor.getColumnIndex(column));
        return value == null ? "" : value;
    }

    /**
     * Copies only the editable fields into planner; travel times, locations and the integer flags
     * keep their loaded values. Assignee, project code, job service number and service form number
     * are upper-cased, so "ab12" is sent as "AB12".
     */
    private void readInputs() {
        planner.setDescription(descriptionEdit.getText().toString());
        planner.setJobOwner(assigneeEdit.getText().toString().toUpperCase());
        planner.setJobLocation(startEdit.getText().toString());
        planner.setJobPriority(endEdit.getText().toString());
        planner.setJobAttachment(projectCodeEdit.getText().toString().toUpperCase());
        planner.setJobDetail(departureLocEdit.getText().toString());
        planner.setJobCategory(venueEdit.getText().toString());
        planner.setContactPerson(contactPersonEdit.getText().toString());
        planner.setContactNo(contactNoEdit.getText().toString());
        planner.setJobServiceNo(jobServiceNoEdit.getText().toString().toUpperCase());
        planner.setServiceFormNo(serviceFormNoEdit.getText().toString().toUpperCase());
        planner.setJobFeedback(remarksEdit.getText().toString());
    }

    @Override
    public void onClick(View v) {
        // Ignores taps after loadForm failed, when planner is still null.
        if (planner == null) return;
        switch (v.getId()) {
            case R.id.bSavePlanner:
                readInputs();
                sendPlanner("O");
                break;
            case R.id.bSubmitPlanner:
                // Inputs are read before the dialog, so the code shown in the question and the
                // request both use what was typed at the tap; answering no leaves those edits in
                // planner but sends nothing.
                readInputs();
                dialogs.showConfirmDialog("Submit Planner", "Submit Planner " + planner.getJobCode() + " for approval?", -1, new ServiceFormDialogs.ConfirmCallback() {
                    @Override
                    public void onResult(boolean isYes) {
                        if (isYes) sendPlanner("P");
                    }
                });
                break;
            case R.id.bEndAttendance:
                // Uses the locator from BaseActivity; when the listener reports a false result,
                // nothing is sent and the row is untouched.
                locator.requestLocation("Attendance", "End Attendance?", false, new PositionLocator.LocationResultListener() {
                    @Override
                    public void onLocationResult(Location location, boolean result) {
                        if (result) endAttendance(location);
                    }
                });
                break;
        }
    }

    /** "O" keeps the planner on hold and stores the server's copy; "P" sends it for approval and drops the local form. */
    private void sendPlanner(final String status) {
        progressDialog.setMessage("Updating Planner...");
        progressDialog.show();
        // The final status is captured by the callback, which uses it to choose between update and
        // delete once the server answers.
        ServerApi.getInstance(this).updatePlanner(status, planner, 0, new PlannerFormCallback() {
            @Override
            public void onResult(JobRecord updated, String message, boolean success) {
                progressDialog.dismiss();
                if (success) {
                    if (status.equals("O")) database.updatePlannerForm(updated, plannerFormId, null);
                    else database.deletePlannerForm(plannerFormId);
                    Toast.makeText(PlannerForm.this, message, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // On failure the screen stays open with the edits still in the fields, so the
                    // user can try again.
                    dialogs.showMessage("Failed", message);
                }
            }
        });
    }

    private void endAttendance(Location location) {
        progressDialog.setMessage("Ending Attendance...");
        progressDialog.show();
        // Joins latitude and longitude with a comma: 3.139 and 101.687 give "3.139,101.687".
        String coordinate = location.getLatitude() + "," + location.getLongitude();
        // These are the StopTimeLoc and TravelStopTimeLoc slots, as mapped in loadForm.
        planner.setJobType(coordinate);
        planner.setJobVersion(coordinate);
        // Only the remarks are taken from the screen; readInputs is not called, so other edits on
        // an attendance row are not sent.
        planner.setJobFeedback(remarksEdit.getText().toString());
        ServerApi.getInstance(this).updateAttendanceEndTime(planner, new ResultCallback() {
            @Override
            public void onResult(String result, boolean success) {
                progressDialog.dismiss();
                if (success) {
                    // The local planner, now holding the coordinate, is saved, because this call
                    // returns only a message string and no record.
                    database.updatePlannerForm(planner, plannerFormId, null);
                    Toast.makeText(PlannerForm.this, result, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    dialogs.showMessage("Failed", result);
                }
            }
        });
    }
}
