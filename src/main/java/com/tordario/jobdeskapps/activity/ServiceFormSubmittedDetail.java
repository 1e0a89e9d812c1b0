/*
 * Displays one stored service form and lets the user open any of its four trip points. onCreate
 * binds every view and click listener and builds the dialog and database helpers. onStart runs
 * after it, and again each time the screen comes back. It reads the row for the form number passed
 * in the intent, fills the views and parses the four stored coordinate strings into the Location
 * fields. onClick reads those fields, so a location can be opened only after onStart has read a
 * row. The loans action reuses the form number that onStart wrote to the screen.
 */
package com.tordario.jobdeskapps.activity;

import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import callback.ActionCallback;

import app.core.ServiceFormDialogs;

import app.database.FieldServiceDatabase;

import app.text.TextFormatter;

import my.com.ne.jobdeskapps.R;

/**
 * Shows one submitted service form, read from the local database by the "serviceformno" extra. Its
 * four trip locations can be passed to locator.showLocation from either a button or a text link.
 */
public class ServiceFormSubmittedDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Each view in this block shows one column of the form's own row and is set in onStart.
     */
    TextView serviceFormNoText;
    TextView serviceDateText;
    TextView sofNoText;
    TextView attendByText;
    TextView travelStartText;
    TextView serviceStartText;
    TextView serviceStopText;
    TextView travelStopText;
    TextView problemSolvedText;
    TextView supportViaText;
    TextView workTypeCodeText;
    TextView solutionsText;
    TextView postponeText;
    TextView actionText;
    TextView departureFromText;
    TextView departureToText;
    TextView returnFromText;
    TextView returnToText;

    /**
     * These show the linked job service details; onStart passes each one except the job service
     * number through TextFormatter.format before showing it.
     */
    TextView jobServiceNoText;
    TextView serialCodeText;
    TextView hardwareCodeText;
    TextView brandCodeText;
    TextView modelCodeText;
    TextView serviceTypeText;
    TextView branchText;
    TextView complaintText;

    /**
     * The text links and image buttons come in four pairs. onCreate registers this activity as the
     * listener for all eight, and onClick treats each link like its matching button.
     */
    TextView departureFromLink;
    TextView departureToLink;
    TextView returnFromLink;
    TextView returnToLink;

    ImageView departureFromButton;
    ImageView departureToButton;
    ImageView returnFromButton;
    ImageView returnToButton;

    ServiceFormDialogs sessionHelper;
    FieldServiceDatabase serviceFormDatabase;

    /**
     * onStart builds these as new objects for each row it reads, before any coordinates are
     * parsed. They are null only while no row has been read yet, which is what onClick checks.
     */
    Location departureFromLocation;
    Location departureToLocation;
    Location returnFromLocation;
    Location returnToLocation;

    @Override
    public void onClick(View view) {
        // Each button shares a case with its text link, so both open the same location. The
        // location fields are only set once onStart has read a matching row; until then a tap
        // does nothing.
        switch (view.getId()) {
            case R.id.btn_departure_from_view:
            case R.id.tvlinkdeparturefrom:
                if (departureFromLocation == null) break;
                locator.showLocation(departureFromLocation);
                // A logged 0, 0 here means the stored value was empty or had no comma.
                Log.d("LocationThis", departureFromLocation.getLatitude() + ", " + departureFromLocation.getLongitude());

                break;
            case R.id.btn_departure_to_view:
            case R.id.tvlinkdepartureto:
                if (departureToLocation == null) break;
                locator.showLocation(departureToLocation);
                Log.d("LocationThis", departureToLocation.getLatitude() + ", " + departureToLocation.getLongitude());

                break;
            case R.id.btn_return_from_view:
            case R.id.tvlinkreturnfrom:
                if (returnFromLocation == null) break;
                locator.showLocation(returnFromLocation);
                Log.d("LocationThis", returnFromLocation.getLatitude() + ", " + returnFromLocation.getLongitude());

                break;
            case R.id.btn_return_to_view:
            case R.id.tvlinkreturnto:
                if (returnToLocation == null) break;
                locator.showLocation(returnToLocation);
                // Last case, so no break is needed.
                Log.d("LocationThis", returnToLocation.getLatitude() + ", " + returnToLocation.getLongitude());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViewById, or every lookup returns null and the
        // setOnClickListener calls below throw.
        setContentView(R.layout.activity_service_form_submitted_view);

        serviceFormNoText = findViewById(R.id.tvServiceFormNo);
        serviceDateText = findViewById(R.id.tvServiceDate);
        sofNoText = findViewById(R.id.tvSOFNo);
        attendByText = findViewById(R.id.tvAttendBy);
        travelStartText = findViewById(R.id.tvTravelStart);
        serviceStartText = findViewById(R.id.tvServiceStart);
        serviceStopText = findViewById(R.id.tvServiceStop);
        travelStopText = findViewById(R.id.tvTravelStop);
        problemSolvedText = findViewById(R.id.tvProblemSolved);
        supportViaText = findViewById(R.id.tvSupportVia);
        workTypeCodeText = findViewById(R.id.tvWorkTypeCode);
        solutionsText = findViewById(R.id.tvSolutions);
        postponeText = findViewById(R.id.tvPostpone);
        actionText = findViewById(R.id.tvAction);
        departureFromText = findViewById(R.id.tvDepartureFrom);
        departureToText = findViewById(R.id.tvDepartureTo);
        returnFromText = findViewById(R.id.tvReturnFrom);
        returnToText = findViewById(R.id.tvReturnTo);

        jobServiceNoText = findViewById(R.id.tvJobServiceNo);
        serialCodeText = findViewById(R.id.tvSerialCode);
        hardwareCodeText = findViewById(R.id.tvHardwareCode);
        brandCodeText = findViewById(R.id.tvBrandCode);
        modelCodeText = findViewById(R.id.tvModelCode);
        serviceTypeText = findViewById(R.id.tvServiceType);
        branchText = findViewById(R.id.tvBranch);
        complaintText = findViewById(R.id.tvComplaint);

        departureFromLink = findViewById(R.id.tvlinkdeparturefrom);
        departureFromLink.setOnClickListener(this);
        departureToLink = findViewById(R.id.tvlinkdepartureto);
        departureToLink.setOnClickListener(this);
        returnFromLink = findViewById(R.id.tvlinkreturnfrom);
        returnFromLink.setOnClickListener(this);
        returnToLink = findViewById(R.id.tvlinkreturnto);
        returnToLink.setOnClickListener(this);

        departureFromButton = findViewById(R.id.btn_departure_from_view);
        departureFromButton.setOnClickListener(this);
        departureToButton = findViewById(R.id.btn_departure_to_view);
        departureToButton.setOnClickListener(this);
        returnFromButton = findViewById(R.id.btn_return_from_view);
        returnFromButton.setOnClickListener(this);
        returnToButton = findViewById(R.id.btn_return_to_view);
        returnToButton.setOnClickListener(this);

        // Both helpers are built once here, so they exist before onStart queries the database or
        // the menu logs out.
        sessionHelper = new ServiceFormDialogs(this);
        serviceFormDatabase = new FieldServiceDatabase(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_service_form_submitted_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the form number as it is shown on screen, not the intent extra. It relies on onStart
     * having filled serviceFormNoText; before a row is read it sends the layout's initial text.
     */
    public void onGoToLoanClick(View view) {
        Intent intent = new Intent(this, Loans.class);
        intent.putExtra("serviceformno", serviceFormNoText.getText().toString());
        startActivity(intent);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Any long-pressed key opens the main menu. This activity is not finished, and the return
        // value is left to the superclass.
        Intent homeIntent = new Intent(this, MainMenu.class);
        startActivity(homeIntent);

        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent settingsIntent = new Intent(this, Settings.class);
                startActivity(settingsIntent);
                return true;
            case R.id.action_logout:
                // Logout goes through the session dialogs, and the activity finishes only when the
                // callback reports success; otherwise it stays open.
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

    /**
     * Any exception here is only logged. Views filled before the failure keep their new text, and
     * later ones keep their previous text. The cursor is closed either way.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Cursor serviceForm = null;
        try {
            // A missing extra gives a null form number, which is passed to the query as is.
            String serviceFormNo = getIntent().getStringExtra("serviceformno");
            serviceForm = serviceFormDatabase.getServiceFormByNo(serviceFormNo);

            // Each row overwrites the same views and locations, so if several rows match, the last
            // one is shown. With no rows nothing here runs, and the views and locations keep what
            // they held before.
            while (serviceForm.moveToNext()) {
                serviceFormNoText.setText(serviceForm.getString(serviceForm.getColumnIndex("ServiceFormNo")));
                serviceDateText.setText(serviceForm.getString(serviceForm.getColumnIndex("ServiceDate")));
                sofNoText.setText(serviceForm.getString(serviceForm.getColumnIndex("SOFNo")));
                attendByText.setText(serviceForm.getString(serviceForm.getColumnIndex("AttendBy")));
                travelStartText.setText(serviceForm.getString(serviceForm.getColumnIndex("TravelStartTime")));
                serviceStartText.setText(serviceForm.getString(serviceForm.getColumnIndex("ServiceStartTime")));
                serviceStopText.setText(serviceForm.getString(serviceForm.getColumnIndex("ServiceStopTime")));
                travelStopText.setText(serviceForm.getString(serviceForm.getColumnIndex("TravelStopTime")));
                // Solved shows No only for the exact text 0, and any other value, such as 1, shows
                // Yes. A null value throws, and the catch only logs it, so every view after this
                // one keeps its old text.
                problemSolvedText.setText((serviceForm.getString(serviceForm.getColumnIndex("Solved")).equals("0") ? "No" : "Yes"));
                supportViaText.setText(serviceForm.getString(serviceForm.getColumnIndex("SupportVia")));
                workTypeCodeText.setText(serviceForm.getString(serviceForm.getColumnIndex("Worktypecode")));
                solutionsText.setText(serviceForm.getString(serviceForm.getColumnIndex("Solutions")));
                // Postpone is always cleared rather than read from the row.
                postponeText.setText("");
                // Action is stored as HTML and shown as styled text.
                actionText.setText(Html.fromHtml(serviceForm.getString(serviceForm.getColumnIndex("Action"))));
                departureFromText.setText(serviceForm.getString(serviceForm.getColumnIndex("DepartureFrom")));
                departureToText.setText(serviceForm.getString(serviceForm.getColumnIndex("DepartureTo")));
                returnFromText.setText(serviceForm.getString(serviceForm.getColumnIndex("ReturnFrom")));
                returnToText.setText(serviceForm.getString(serviceForm.getColumnIndex("ReturnTo")));

                jobServiceNoText.setText(serviceForm.getString(serviceForm.getColumnIndex("JobServiceNo")));
                serialCodeText.setText(TextFormatter.format(serviceForm.getString(serviceForm.getColumnIndex("JSSerialCode"))));
                hardwareCodeText.setText(TextFormatter.format(serviceForm.getString(serviceForm.getColumnIndex("HardwareDescription"))));
                brandCodeText.setText(TextFormatter.format(serviceForm.getString(serviceForm.getColumnIndex("BrandDescription"))));
                modelCodeText.setText(TextFormatter.format(serviceForm.getString(serviceForm.getColumnIndex("ModelDescription"))));
                serviceTypeText.setText(TextFormatter.format(serviceForm.getString(serviceForm.getColumnIndex("ServiceTypeCode"))));
                branchText.setText(TextFormatter.format(serviceForm.getString(serviceForm.getColumnIndex("BranchCode"))));
                complaintText.setText(TextFormatter.format(serviceForm.getString(serviceForm.getColumnIndex("Complaint"))));

                // All four objects are assigned before any string is parsed. Once a row is
                // reached, onClick never sees null, even if a parse below throws.
                departureFromLocation = new Location("Departure From");
                departureToLocation = new Location("Departure To");
                returnFromLocation = new Location("Return From");
                returnToLocation = new Location("Return To");

                // Stored locations are "latitude,longitude"; anything else maps to 0,0
                String dLoc = serviceForm.getString(serviceForm.getColumnIndex("DepartureFromLocation"));
                // Example: 3.15,101.7 splits at the first comma into latitude 3.15 and longitude
                // 101.7. A second comma or an empty side, such as ,101.7, makes parseDouble throw,
                // and a null value throws on length. Both end in the catch, so the locations after
                // this one keep their default coordinates.
                if (dLoc.length() > 0 && dLoc.contains(",")) {
                    departureFromLocation.setLatitude(Double.parseDouble(dLoc.substring(0, dLoc.indexOf(","))));
                    departureFromLocation.setLongitude(Double.parseDouble(dLoc.substring(dLoc.indexOf(",") + 1)));
                } else {
                    departureFromLocation.setLatitude(0d);
                    departureFromLocation.setLongitude(0d);
                }

                // The same first-comma split applies to each of the remaining three columns.
                dLoc = serviceForm.getString(serviceForm.getColumnIndex("DepartureToLocation"));
                if (dLoc.length() > 0 && dLoc.contains(","))
                {
                    departureToLocation.setLatitude(Double.parseDouble(dLoc.substring(0, dLoc.indexOf(","))));
                    departureToLocation.setLongitude(Double.parseDouble(dLoc.substring(dLoc.indexOf(",") + 1)));
                }
                else
                {
                    departureToLocation.setLatitude(0d);
                    departureToLocation.setLongitude(0d);
                }

                dLoc = serviceForm.getString(serviceForm.getColumnIndex("ReturnFromLocation"));
                if (dLoc.length() > 0 && dLoc.contains(","))
                {
                    returnFromLocation.setLatitude(Double.parseDouble(dLoc.substring(0, dLoc.indexOf(","))));
                    returnFromLocation.setLongitude(Double.parseDouble(dLoc.substring(dLoc.indexOf(",") + 1)));
                }
                else
                {
                    returnFromLocation.setLatitude(0d);
                    returnFromLocation.setLongitude(0d);
                }

                dLoc = serviceForm.getString(serviceForm.getColumnIndex("ReturntToLocation"));
                if (dLoc.length() > 0 && dLoc.contains(","))
                {
                    returnToLocation.setLatitude(Double.parseDouble(dLoc.substring(0, dLoc.indexOf(","))));
                    returnToLocation.setLongitude(Double.parseDouble(dLoc.substring(dLoc.indexOf(",") + 1)));
                }
                else
                {
                    returnToLocation.setLatitude(0d);
                    returnToLocation.setLongitude(0d);
                }

            }
        } catch (Exception ex) {
            // The error is only written to the log; the user sees no message.
            Log.e("SFSubmittedViewError", ex.getLocalizedMessage());
        } finally {
            // The null check covers a failure before the query returned a cursor.
            if (serviceForm != null) serviceForm.close();
        }
    }
}
