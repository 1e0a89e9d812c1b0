/*
 * Shows one planner record and lets an approver approve or reject it. onStart reads the planner
 * code, status and approval flag from the launching intent and looks the record up in the local
 * database. It fills the text views, keeps the code and requester in fields, and turns four stored
 * coordinate strings into Location objects. The click handlers read that state: approve and reject
 * collect a remark, confirm it and send the decision to the server through submitApproval. The
 * link and view controls pass the matching Location to locator, and the phone control dials the
 * displayed number.
 */
package com.tordario.jobdeskapps.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordario.jobdeskapps.appheader.AppsHeader;

import app.core.CallHelper;
import app.core.JobRecord;
import app.core.ServiceFormDialogs;
import app.database.FieldServiceDatabase;
import app.request.ServerApi;

import callback.ActionCallback;
import callback.ResultCallback;

import app.text.TextFormatter;

import my.com.ne.jobdeskapps.R;

/**
 * Handles every clickable control through one onClick switch, so each control registered in
 * onCreate needs a matching case there.
 */
public class PlannerDetail extends BaseActivity implements View.OnClickListener {
	TextView travelStartText;
	TextView travelStopText;
	TextView startTimeText;
	TextView stopTimeText;
	TextView requestedByText;
	TextView descriptionText;
	TextView assigneeText;
	TextView departureLocText;
	TextView venueText;
	TextView contactPersonText;
	TextView contactNoText;
	TextView projectCodeText;
	TextView jobServiceText;
	TextView serviceFormText;
	TextView remarksText;
	TextView departureFromText, linkDepartureFrom;
	TextView departureToText, linkDepartureTo;
	TextView returnFromText, linkReturnFrom;
	TextView returnToText, linkReturnTo;
	/**
	 * plannerCode and requestedBy are taken from the row read in onStart and later sent by
	 * submitApproval; plannerCode is also shown in confirm dialogs and forwarded to
	 * GeneralActionForm.
	 */
	String plannerCode;
	String requestedBy;
	/**
	 * Status from the intent; "P" together with isApproval decides whether the approve and reject
	 * buttons show.
	 */
	String plStatus;
	
	ImageView departureFromView, departureToView, returnFromView, returnToView;
	
	boolean isApproval;
	Button approveButton, rejectButton, plannerActionButton;
	ImageButton phoneButton;
	
	/**
	 * Opened and closed inside each onStart, so neither is usable outside that method.
	 */
	Cursor cursor;
	FieldServiceDatabase database;
	ServiceFormDialogs dialogs;
	
	/**
	 * One dialog is shared by the approval and manager requests; each request shows it and its
	 * result callback dismisses it.
	 */
	ProgressDialog progressDialog;
	
	/**
	 * Built from the last row read in onStart; a missing or comma-less coordinate becomes latitude
	 * 0.0, longitude 0.0.
	 */
	Location departureFromLocation, departureToLocation, returnFromLocation, returnToLocation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_planner_detail);
		
		// Created first because the logout menu item and every input and confirm dialog go through
		// it.
		dialogs = new ServiceFormDialogs(this);
		
		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the user cannot dismiss it while a server call is still pending.
		progressDialog.setCancelable(false);
		
		// assign textview
		travelStartText = findViewById(R.id.tvTravelStart);
		startTimeText = findViewById(R.id.tvStartTime);
		stopTimeText = findViewById(R.id.tvStopTime);
		travelStopText = findViewById(R.id.tvTravelStop);
		requestedByText = findViewById(R.id.tvRequestedBy);
		descriptionText = findViewById(R.id.tvDescription);
		assigneeText = findViewById(R.id.tvAssignee);
		departureLocText = findViewById(R.id.tvDepartureLoc);
		venueText = findViewById(R.id.tvVenue);
		contactPersonText = findViewById(R.id.tvContactPerson);
		contactNoText = findViewById(R.id.tvContactNo);
		projectCodeText = findViewById(R.id.tvProjectCode);
		jobServiceText = findViewById(R.id.tvJobService);
		serviceFormText = findViewById(R.id.tvServiceForm);
		remarksText = findViewById(R.id.tvRemarks);
		
		departureFromText = findViewById(R.id.tvDepartureFrom);
		departureToText = findViewById(R.id.tvDepartureTo);
		returnFromText = findViewById(R.id.tvReturnFrom);
		returnToText = findViewById(R.id.tvReturnTo);
		
		// Each link text shares a case in onClick with the image button below it, so both open the
		// same location.
		linkDepartureFrom = findViewById(R.id.tvlinkdeparturefrom);
		linkDepartureFrom.setOnClickListener(this);
		linkDepartureTo = findViewById(R.id.tvlinkdepartureto);
		linkDepartureTo.setOnClickListener(this);
		linkReturnFrom = findViewById(R.id.tvlinkreturnfrom);
		linkReturnFrom.setOnClickListener(this);
		linkReturnTo = findViewById(R.id.tvlinkreturnto);
		linkReturnTo.setOnClickListener(this);
		
		departureFromView = findViewById(R.id.btn_departure_from_view);
		departureFromView.setOnClickListener(this);
		departureToView = findViewById(R.id.btn_departure_to_view);
		departureToView.setOnClickListener(this);
		returnFromView = findViewById(R.id.btn_return_from_view);
		returnFromView.setOnClickListener(this);
		returnToView = findViewById(R.id.btn_return_to_view);
		returnToView.setOnClickListener(this);
		
		approveButton = findViewById(R.id.bApprove);
		rejectButton = findViewById(R.id.bReject);
		
		// Registered for clicks here, but onStart hides it each time the activity starts.
		plannerActionButton = findViewById(R.id.bPlannerAction);
		
		phoneButton = findViewById(R.id.imgPhoneCall);
		
		approveButton.setOnClickListener(this);
		rejectButton.setOnClickListener(this);
		plannerActionButton.setOnClickListener(this);
		phoneButton.setOnClickListener(this);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_default, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		
		// Settings
		if (id == R.id.action_settings) {
			Intent intent = new Intent(this, Settings.class);
			startActivity(intent);
			
			return true;
		}
		// Logout
		else if (id == R.id.action_logout) {
			// Finishes this screen only when the logout reports success; a failed or declined
			// logout leaves it open.
			dialogs.logout(new ActionCallback() {
				@Override
				public void onComplete(boolean success) {
					if (success) {
						finish();
					}
				}
			});
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		// Runs on every start, not just creation, so the record and the button visibility reload
		// whenever the user comes back from another screen.
		super.onStart();
		
		// get data from intent
		String code = getIntent().getStringExtra("PLCode");
		plStatus = getIntent().getStringExtra("PLStatus");
		isApproval = getIntent().getBooleanExtra("isApproval", false);
		
		// hide/show approve and reject button
		if (plStatus.equals("P") && isApproval) {
			rejectButton.setVisibility(View.VISIBLE);
			approveButton.setVisibility(View.VISIBLE);
		}
		else {
			rejectButton.setVisibility(View.GONE);
			approveButton.setVisibility(View.GONE);
		}
		
		// hide planner action button
		plannerActionButton.setVisibility(View.GONE);
		
		// database
		database = new FieldServiceDatabase(this);
		
		// cursor
		cursor = database.getPlannerByCode(code);
		// If several rows match, the last one read wins. If none match, the views and fields keep
		// their earlier values.
		while (cursor.moveToNext()) {
			String travelStart = cursor.getString(cursor.getColumnIndex("TravelStart"));
			String travelStop = cursor.getString(cursor.getColumnIndex("TravelStop"));
			
			// A null value or the 1900-01-01 placeholder timestamp is shown as "-" instead of a
			// time.
			if (travelStart == null || travelStart.equals("1900-01-01 00:00:00")) {
				travelStart = "-";
			}
			if (travelStop == null || travelStop.equals("1900-01-01 00:00:00")) {
				travelStop = "-";
			}
			
			Log.i("PlannerDetail", travelStart + " " + travelStop);
			
			plannerCode = cursor.getString(cursor.getColumnIndex("PlannerCode"));
			travelStartText.setText(travelStart);
			startTimeText.setText(cursor.getString(cursor.getColumnIndex("StartTime")));
			stopTimeText.setText(cursor.getString(cursor.getColumnIndex("EndTime")));
			travelStopText.setText(travelStop);
			requestedBy = cursor.getString(cursor.getColumnIndex("RequestedBy"));
			requestedByText.setText(requestedBy);
			descriptionText.setText(cursor.getString(cursor.getColumnIndex("Description")));
			assigneeText.setText(cursor.getString(cursor.getColumnIndex("Assignee")));
			departureLocText.setText(cursor.getString(cursor.getColumnIndex("DepartureLocation")));
			venueText.setText(cursor.getString(cursor.getColumnIndex("Venue")));
			contactPersonText.setText(cursor.getString(cursor.getColumnIndex("ContactPerson")));
			String contactNo = cursor.getString(cursor.getColumnIndex("ContactNo"));
			// An empty number hides the phone button and leaves contactNoText with whatever it
			// showed before.
			if (contactNo.length() == 0) {
				phoneButton.setVisibility(View.GONE);
				phoneButton.setClickable(false);
			}
			else {
				phoneButton.setVisibility(View.VISIBLE);
				phoneButton.setClickable(true);
				contactNoText.setText(contactNo);
			}
			projectCodeText.setText(cursor.getString(cursor.getColumnIndex("ProjectCode")));
			jobServiceText.setText(cursor.getString(cursor.getColumnIndex("JobServiceCode")));
			serviceFormText.setText(cursor.getString(cursor.getColumnIndex("ServiceFormNo")));
			departureFromText.setText(cursor.getString(cursor.getColumnIndex("TravelStartAddress")));
			departureToText.setText(cursor.getString(cursor.getColumnIndex("StartTimeAddress")));
			returnFromText.setText(cursor.getString(cursor.getColumnIndex("EndTimeAddress")));
			returnToText.setText(cursor.getString(cursor.getColumnIndex("TravelStopAddress")));
			remarksText.setText(TextFormatter.format(cursor.getString(cursor.getColumnIndex("Remarks"))));
			
			// New Location objects on every row; the provider strings only label them.
			departureFromLocation = new Location("Departure From");
			departureToLocation = new Location("Departure To");
			returnFromLocation = new Location("Return From");
			returnToLocation = new Location("Return To");
			
			// coordinates are stored as "latitude,longitude"
			String coordinate = cursor.getString(cursor.getColumnIndex("TravelStartLocation"));
			if (coordinate.length() > 0 && coordinate.contains(",")) {
				departureFromLocation.setLatitude(Double.parseDouble(coordinate.substring(0, coordinate.indexOf(","))));
				departureFromLocation.setLongitude(Double.parseDouble(coordinate.substring(coordinate.indexOf(",") + 1)));
			}
			else {
				departureFromLocation.setLatitude(0.0);
				departureFromLocation.setLongitude(0.0);
			}

			// Same parsing as above, for the arrival point of the outward trip.
			coordinate = cursor.getString(cursor.getColumnIndex("StartTimeLocation"));
			if (coordinate.length() > 0 && coordinate.contains(",")) {
				departureToLocation.setLatitude(Double.parseDouble(coordinate.substring(0, coordinate.indexOf(","))));
				departureToLocation.setLongitude(Double.parseDouble(coordinate.substring(coordinate.indexOf(",") + 1)));
			}
			else {
				departureToLocation.setLatitude(0.0);
				departureToLocation.setLongitude(0.0);
			}
			
			// Same parsing, for where the return trip begins.
			coordinate = cursor.getString(cursor.getColumnIndex("EndTimeLocation"));
			if (coordinate.length() > 0 && coordinate.contains(",")) {
				returnFromLocation.setLatitude(Double.parseDouble(coordinate.substring(0, coordinate.indexOf(","))));
				returnFromLocation.setLongitude(Double.parseDouble(coordinate.substring(coordinate.indexOf(",") + 1)));
			}
			else {
				returnFromLocation.setLatitude(0.0);
				returnFromLocation.setLongitude(0.0);
			}
			
			// Same parsing, for where the return trip ends.
			coordinate = cursor.getString(cursor.getColumnIndex("TravelStopLocation"));
			if (coordinate.length() > 0 && coordinate.contains(",")) {
				returnToLocation.setLatitude(Double.parseDouble(coordinate.substring(0, coordinate.indexOf(","))));
				returnToLocation.setLongitude(Double.parseDouble(coordinate.substring(coordinate.indexOf(",") + 1)));
			}
			else {
				returnToLocation.setLatitude(0.0);
				returnToLocation.setLongitude(0.0);
			}
		}
		
		// close cursor and database
		cursor.close();
		database.close();
	}
	
	/**
	 * Sends the decision code ("A" from approve, "R" from reject) with a JobRecord holding
	 * plannerCode, requestedBy as owner and the remark as feedback. On success it toasts, calls
	 * cancelAllReloads and closes the screen. On failure it only toasts, so the user can try
	 * again.
	 */
	private void submitApproval(String aprSts, String plRemark) {
		// submit planner approval
		progressDialog.setMessage("Submitting Planner Approval");
		progressDialog.show();
		
		JobRecord approvalRecord = new JobRecord();
		approvalRecord.setJobCode(plannerCode);
		approvalRecord.setJobOwner(requestedBy);
		approvalRecord.setJobFeedback(plRemark);
		
		ServerApi.getInstance(this).updatePlannerApproval(approvalRecord, aprSts, new ResultCallback() {
			@Override
			public void onResult(String result, boolean success) {
				// Dismissed before branching, so the progress dialog closes whether the request
				// succeeded or failed.
				progressDialog.dismiss();
				
				if (success) {
					Toast.makeText(PlannerDetail.this, "Succeed", Toast.LENGTH_SHORT).show();
					AppsHeader.getInstance().cancelAllReloads();
					finish();
				}
				else {
					Toast.makeText(PlannerDetail.this, "Failed", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back always just finishes, leaving no pending dialog state behind.
		finish();
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		
			// Approve
			case R.id.bApprove:
				// Asks for an optional approval remark; the rest of the flow runs only when the
				// input callback reports success.
				dialogs.showJobServiceInput(200, "Approval Remark", "Failed", "Remark", new ResultCallback() {
					@Override
					public void onResult(String result, boolean success) {
						if (success) {
							Log.i("InputResult", result);
							
							// An empty remark is replaced by the fixed text "Approved. Please
							// Proceed." and only a plain confirm is shown.
							if (result.equals("")) {
								dialogs.showConfirmDialog("Approve Planner", "Do you want to approve this Planner?", -1, new ServiceFormDialogs.ConfirmCallback() {
									@Override
									public void onResult(boolean isYes) {
										if (isYes) {
											submitApproval("A", "Approved. Please Proceed.");
										}
									}
								});
							}
							else {
								// A non-empty remark is echoed together with the planner code so
								// the approver can check both before sending it as typed.
								dialogs.showConfirmDialog("Approve Planner", "[Approve Remark] \n" + result + "\n\n[Planner Code]\n" + plannerCode + "\n\nContinue?", -1, new ServiceFormDialogs.ConfirmCallback() {
									@Override
									public void onResult(boolean isYes) {
										if (isYes) {
											submitApproval("A", result);
										}
									}
								});
							}
						}
					}
				});
				
				break;
			
			// Planner Action
			case R.id.bPlannerAction:
				
				// Get manager
				progressDialog.setMessage("Getting Planner Information...");
				progressDialog.show();
				
				ServerApi.getInstance(this).getManager(new ResultCallback() {
					@Override
					public void onResult(String result, boolean success) {
						progressDialog.dismiss();
						
						if (success) {
							// Move to General Action Form
							Intent intent = new Intent(PlannerDetail.this, GeneralActionForm.class);
							intent.putExtra("idcode", plannerCode);
							intent.putExtra("type", "Planner");
							intent.putExtra("PLStatus", plStatus);
							intent.putExtra("manager", result);
							startActivity(intent);
						}
						else {
							dialogs.showMessage("Failed", "Error occured while trying to get information of this Planner.\n" + result);
						}
					}
				});
				
				break;
			
			// Reject
			case R.id.bReject:
				// Unlike approve, the reason has no default: whatever text the input returns,
				// empty included, is shown and then sent with status "R".
				dialogs.showJobServiceInput(200, "Reject Reason", "Failed", "Reason", new ResultCallback() {
					@Override
					public void onResult(String result, boolean success) {
						if (success) {
							Log.i("InputResult", result);
							dialogs.showConfirmDialog("Reject Planner", "[Reject Reason] \n" + result + "\n\n[Planner Code]\n" + plannerCode + "\n\nContinue?", -1, new ServiceFormDialogs.ConfirmCallback() {
								@Override
								public void onResult(boolean isYes) {
									if (isYes) {
										submitApproval("R", result);
									}
								}
							});
						}
					}
				});
				break;
			
			// Phone Button
			case R.id.imgPhoneCall:
				// Dials the number shown in contactNoText, upper-cased, not a value re-read from
				// the database.
				CallHelper.makeCall(this, contactNoText.getText().toString().toUpperCase());
				break;
			
			// View Button
			case R.id.btn_departure_from_view:
			case R.id.tvlinkdeparturefrom:
				locator.showLocation(departureFromLocation);
				Log.d("LocationThis", departureFromLocation.getLatitude() + ", " + departureFromLocation.getLongitude());
				
				break;
			case R.id.btn_departure_to_view:
			case R.id.tvlinkdepartureto:
				locator.showLocation(departureToLocation);
				Log.d("LocationThis", departureToLocation.getLatitude() + ", " + departureToLocation.getLongitude());
				
				break;
			case R.id.btn_return_from_view:
			case R.id.tvlinkreturnfrom:
				locator.showLocation(returnFromLocation);
				Log.d("LocationThis", returnFromLocation.getLatitude() + ", " + returnFromLocation.getLongitude());
				
				break;
			case R.id.btn_return_to_view:
			case R.id.tvlinkreturnto:
				locator.showLocation(returnToLocation);
				Log.d("LocationThis", returnToLocation.getLatitude() + ", " + returnToLocation.getLongitude());
				
				break;
		}
	}
}
