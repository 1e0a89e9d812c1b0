/*
 * Reads and writes the app's local SQLite tables: Planner, PlannerForm, ServiceForm, ServiceForms,
 * PlannerFormImages, JobServices and ErrorStorage. Each instance opens one writable handle in its
 * constructor, and every method runs its statement on that handle until close is called. The bulk
 * savers copy JobRecord, ServiceFormData or PlannerItem objects into ContentValues column by
 * column. They upsert the rows with CONFLICT_REPLACE and report through an ActionCallback or
 * ResultCallback. Query methods hand back open Cursors for the caller to close; countErrors,
 * countPlannerForms, countServiceFormRecords and the two getApprovedTicked methods close theirs.
 * Several failure paths pass the exception to errorReport, which stores the stack trace in
 * ErrorStorage.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import callback.ActionCallback;
import callback.DataListener;
import callback.ResultCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import app.core.BaseApplication;
import app.core.JobRecord;
import app.core.ServiceFormData;

import app.text.TextFormatter;


import adapter.PlannerItem;

public class FieldServiceDatabase {
	
	/**
	 * Public and non-final, so any class can read or reassign the tag that every log call here
	 * uses.
	 */
	public static String logTag = "SQLiteDatabase";

	/**
	 * Static, so each new instance replaces the helper shared by all instances, while the database
	 * field belongs to each instance.
	 */
	private static HelpDeskDbHelper helper;
	
	/**
	 * Opened writable in the constructor. countServiceFormRecords reassigns it to the helper's
	 * readable handle, and close shuts it.
	 */
	protected SQLiteDatabase database;
	Context context;
	private SimpleDateFormat dateFormat;
	DataListener listener;
	
	//Constructor 
	public FieldServiceDatabase(Context context){
		// The helper goes into the static field before its handle is opened, so
		// countServiceFormRecords later reaches this same helper unless another instance has been
		// constructed since.
		helper = new HelpDeskDbHelper(context);
		this.context = context;
		database = helper.getWritableDatabase();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
		dateFormat.setTimeZone(TimeZone.getDefault());
	}
	
	/**
	 * Prints the exception, formats its full stack trace through TextFormatter and saves that text
	 * as an ErrorStorage row via saveError. It returns a map with the keys PrintStack,
	 * ShortMessage and ErrorMessage; the two message values are fixed text whatever the exception
	 * was.
	 */
	private Map errorReport(Exception e){
		Map mapping = new HashMap();
		e.printStackTrace();
	 
		StringWriter errors = new StringWriter();
	 	// The StringWriter captures the trace as a string so it can be stored; the printStackTrace
	 	// call above only writes to standard error.
	 	e.printStackTrace(new PrintWriter(errors));
	 	mapping.put("PrintStack", TextFormatter.format(errors.toString()));
	 	mapping.put("ShortMessage","System Fail");
	 	mapping.put("ErrorMessage", "System failed to save data."); 
	 	
	 	// The cast is needed because the map is raw; saveError catches its own exceptions and
	 	// returns false instead.
	 	saveError((String)mapping.get("PrintStack"));
		return mapping;
	}
	
	/**
	 * Get Planner data by status from Database
	 * */
	public Cursor getPlannersByStatus(String statusCode){
		
		// rowid is aliased to _id because Android's CursorAdapter requires an _id column. Only
		// unapproved planners ('0') match, newest PlannerID first. String.valueOf turns a null statusCode
		// into the text "null", so null matches no real status rather than throwing.
		Cursor cursor = database.rawQuery("SELECT rowid _id, * FROM Planner WHERE PLStatusCode = ? AND IsApproval = '0' ORDER BY PlannerID DESC", new String[]{String.valueOf(statusCode)});
		return cursor;
	}

	/**
	 * Returns approved planners ('1') still at status 'P', in whatever order SQLite returns them.
	 * deleteApprovedPlanners uses the same filter, and the ticked lookups use it plus IsTicked =
	 * '1'.
	 */
	public Cursor getApprovedPlanners(){
		
		Cursor cursor = database.rawQuery("SELECT rowid _id, * FROM Planner WHERE PLStatusCode = 'P' AND IsApproval = '1'", null);
		return cursor;
	}

	/**
	 * Counts every planner with this status, approved or not, unlike getPlannersByStatus, which
	 * adds IsApproval = '0'. The count comes from a full-row cursor.
	 */
	public int countPlannersByStatus(String statusCode){
		return database.query("Planner", null, "PLStatusCode = ?",new String[]{String.valueOf(statusCode)}, null, null, null).getCount();
	}
	
	/**
	 * Returns every ServiceForm row with all columns; the caller owns the cursor and must close
	 * it.
	 */
	public Cursor getServiceForms(){
		Cursor cursor;
		Log.i(logTag,"");
		cursor = database.query("ServiceForm", null, null, null, null, null, null);
		return cursor;
	}	
	
	public Cursor getServiceFormByJobNo(String JobNo){
		Cursor cursor;
		Log.i(logTag,"Get Service Form, Job Service No = "+JobNo);
		cursor = database.query("ServiceForm", null, "JobServiceNo = ?", new String[]{String.valueOf(JobNo)}, null, null, null);
		return cursor;
	}
	
	/**
	 * Counts the singular ServiceForm table, whereas countServiceFormRecords counts the plural
	 * ServiceForms table.
	 */
	public int countServiceForms(){
		return database.query("ServiceForm", null, null, null, null, null, null).getCount();
	}
	
	
	/**
	 * Replaces this instance's database field with the helper's readable handle before querying,
	 * so every later call on this instance goes through that handle.
	 */
	public int countServiceFormRecords(){
		database = helper.getReadableDatabase();
		Cursor cursor = database.query("ServiceForms", null, null, null, null, null, null, null);
		int counter = cursor.getCount();
		cursor.close();
		return counter;
	}
	
	/**
	 * An empty JobNo selects every row through the always-true condition "1"; otherwise the number
	 * is bound as a parameter. For example, "" gives all ServiceForms rows with the newest
	 * ServiceFormNo first, while a given job number gives only its rows in that order. A null
	 * JobNo throws from equals. Only the fixed condition text is joined into the SQL, never the
	 * job number itself.
	 */
	public Cursor getServiceFormsByJobNo(String JobNo){
		Cursor cursor;
		String Condition = "1";
		String[] args = null;
		
		if(JobNo.equals("")){
			Condition = "1";
		}else{
			Condition = "JobServiceNo = ?";
			args = new String[]{JobNo};
		}
		
		cursor = database.rawQuery("SELECT rowid _id, * FROM ServiceForms WHERE "+Condition+" ORDER BY ServiceFormNo DESC", args);
		
		return cursor;
	}
	
	/**
	 * Looks up the plural ServiceForms table, the one saveServiceForms fills, not the ServiceForm
	 * table that insertServiceForm writes.
	 */
	public Cursor getServiceFormByNo(String serviceFormNo){
		return database.query("ServiceForms", null, "ServiceFormNo = ?", new String[]{String.valueOf(serviceFormNo)}, null, null, null);
	}
	
	
	/**
	 * Stores one ErrorStorage row with a local timestamp and the given text; errorReport calls it.
	 * SQLiteDatabase.insert signals a failed insert by returning -1 rather than throwing, so true
	 * only means no exception was raised.
	 */
	public boolean saveError(String error){
		try {

			ContentValues initialValues = new ContentValues();
        // Formatted with the device's default locale and time zone at the moment of saving.
        String CurrentDateAndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        initialValues.put("ErrorDate","" + CurrentDateAndTime);
        initialValues.put("ErrorReport", error);

			database.insert("ErrorStorage", null, initialValues);
			
			return true;
		} catch (Exception e) {
			Log.e(logTag, "Saving Errors failed");
			return false;
		}
	}
	
	/**
	 * Upserts each ServiceFormData into ServiceForm and always resets IsUploading to 0. A null
	 * list inserts nothing and still reports true. Rows are written one at a time with no
	 * transaction. If an element fails, for example a non-ServiceFormData element throwing
	 * ClassCastException, the rows before it stay written, the error goes through errorReport and
	 * the callback gets false. The callback must not be null.
	 */
	public void insertServiceForms(ArrayList serviceForms,final ActionCallback callback){
		Log.i(logTag,"Insert Service Form");
		try{
			if(serviceForms!=null){
				for (int i = 0; i < serviceForms.size(); i++) {
					Log.i(logTag,"Insert On Hold Service Form - "+i);
					ContentValues values = new ContentValues();

					values.put("ServiceFormNo",((ServiceFormData)serviceForms.get(i)).serviceFormNo);
					values.put("SubmitBehaviour",((ServiceFormData)serviceForms.get(i)).submitBehaviour);
					values.put("IsThisJobSolved", ((ServiceFormData)serviceForms.get(i)).isThisJobSolved);
					values.put("JobServiceNo", ((ServiceFormData)serviceForms.get(i)).jobServiceNo);					
					values.put("Complaint",((ServiceFormData)serviceForms.get(i)).complaint);
					values.put("ServiceDate",((ServiceFormData)serviceForms.get(i)).serviceDate);
					values.put("TravelStartTime", ((ServiceFormData)serviceForms.get(i)).travelStartTime);
					values.put("TravelStartLoc", ((ServiceFormData)serviceForms.get(i)).travelStartLoc);
					values.put("TravelStartAddress", ((ServiceFormData)serviceForms.get(i)).travelStartAddress);					
					values.put("StartTime", ((ServiceFormData)serviceForms.get(i)).startTime);
					values.put("StartTimeLoc", ((ServiceFormData)serviceForms.get(i)).startTimeLoc);					
					values.put("StartTimeAddress", ((ServiceFormData)serviceForms.get(i)).startTimeAddress);
					values.put("StopTime", ((ServiceFormData)serviceForms.get(i)).stopTime);
					values.put("StopTimeLoc", ((ServiceFormData)serviceForms.get(i)).stopTimeLoc);
					values.put("StopTimeAddress", ((ServiceFormData)serviceForms.get(i)).stopTimeAddress);
					values.put("TravelStopTime", ((ServiceFormData)serviceForms.get(i)).travelStopTime);
					values.put("TravelStopLoc", ((ServiceFormData)serviceForms.get(i)).travelStopLoc);
					values.put("TravelStopTimeAddress", ((ServiceFormData)serviceForms.get(i)).travelStopAddress);
					values.put("WorktypeCode",((ServiceFormData)serviceForms.get(i)).worktypeCode);
					values.put("SOFNo",((ServiceFormData)serviceForms.get(i)).sofNo);
					values.put("TargetUser",((ServiceFormData)serviceForms.get(i)).targetUser);
					values.put("Solved",((ServiceFormData)serviceForms.get(i)).solved);
					values.put("Status",((ServiceFormData)serviceForms.get(i)).status);
					values.put("Action",((ServiceFormData)serviceForms.get(i)).action);
					values.put("IsUploading",0);
					values.put("IsTravelRecord",((ServiceFormData)serviceForms.get(i)).isTravelRecord);
					values.put("FormOrder", ((ServiceFormData)serviceForms.get(i)).formOrder);
					// With CONFLICT_REPLACE, a row that clashes with an existing row on a unique
					// or primary-key constraint deletes that row and takes its place instead of
					// failing.
					database.insertWithOnConflict("ServiceForm", null, values,SQLiteDatabase.CONFLICT_REPLACE);					
				}
			}
			callback.onComplete(true);		
		}catch(Exception e){
			errorReport(e);
			callback.onComplete(false);
		}
	}
	
	/**
	 * Upserts one JobRecord into PlannerForm and returns the new row id, or -1 on failure. The
	 * getter-to-column mapping here (TravelStartTime from getJobRemark, RequestedBy from
	 * getJobNote, and so on) is shared with insertPlannerForms and updatePlannerForm. A change to
	 * one must be made in all three, or the stored fields will shift.
	 */
	public long insertPlannerForm(JobRecord jobData){
		long result = -1;
		
		try{
			ContentValues values = new ContentValues(); 
			values.put("PlannerCode",jobData.getJobCode());
			values.put("TravelStartTime",jobData.getJobRemark());
			values.put("TravelStartTimeLoc", jobData.getJobStartDate());
			values.put("TravelStartTimeAddress",jobData.getJobCreatedBy());
			values.put("StartTime",jobData.getJobLocation());
			values.put("StartTimeLoc",jobData.getJobCustomer());
			values.put("StartTimeAddress", jobData.getJobDeadline());
			values.put("StopTime", jobData.getJobPriority());
			values.put("StopTimeLoc", jobData.getJobType());
			values.put("StopTimeAddress", jobData.getJobSite());
			values.put("TravelStopTime", jobData.getJobEndDate());
			values.put("TravelStopTimeLoc", jobData.getJobVersion());
			values.put("TravelStopTimeAddress", jobData.getJobPhone());
			values.put("RequestedBy",jobData.getJobNote());
			values.put("Description",jobData.getDescription());
			values.put("Assignee",jobData.getJobOwner());
			values.put("DepartureLocation",jobData.getJobDetail());
			values.put("Venue", jobData.getJobCategory());
			values.put("ContactPerson",jobData.getContactPerson());
			values.put("ContactNo",jobData.getContactNo());
			values.put("ProjectCode", jobData.getJobAttachment());
			values.put("JobServiceNo", jobData.getJobServiceNo());
			values.put("ServiceFormNo", jobData.getServiceFormNo());
			values.put("Remarks",jobData.getJobFeedback());
			values.put("Created",jobData.getJobSignature());
			values.put("SubmitState", jobData.getSubmitState());
			// Forced to 0 here, whereas insertPlannerForms copies IsUploading from getIsUploading.
			values.put("IsUploading",0);
			values.put("FormOrder", jobData.getFormOrder());
			values.put("IsTravelRecord",jobData.getIsTravelRecord());

			// insertWithOnConflict itself returns -1 on failure, so result can be -1 even when no
			// exception reaches the catch.
			result = database.insertWithOnConflict("PlannerForm", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			
			Log.i(logTag,"Planner Form : Added");
		}catch(Exception e){
			Log.e(logTag,"Planner Form :  insert Failed"+"\n"+e.getLocalizedMessage());
		}
		
		return result;
		
	}

	/**Insert Planner Forms*/
	public void insertPlannerForms(ArrayList plannerForms, final ActionCallback callback){
		// Starts true and turns false only in the catch, so the single callback at the end reports
		// whether any exception stopped the loop.
		boolean saved = true;
		try{			
			ContentValues values;
			// The list is cast without a check. A non-JobRecord element throws ClassCastException
			// here and a null list throws NullPointerException; both are caught below, with
			// earlier rows already written.
			for(JobRecord data : (ArrayList<JobRecord>) plannerForms){
				values = new ContentValues();
				values.put("PlannerCode",data.getJobCode());
				values.put("TravelStartTime",data.getJobRemark());
				values.put("TravelStartTimeLoc", data.getJobStartDate());
				values.put("TravelStartTimeAddress",data.getJobCreatedBy());
				values.put("StartTime",data.getJobLocation());
				values.put("StartTimeLoc",data.getJobCustomer());
				values.put("StartTimeAddress", data.getJobDeadline());
				values.put("StopTime", data.getJobPriority());
				values.put("StopTimeLoc", data.getJobType());
				values.put("StopTimeAddress", data.getJobSite());
				values.put("TravelStopTime", data.getJobEndDate());
				values.put("TravelStopTimeLoc", data.getJobVersion());
				values.put("TravelStopTimeAddress", data.getJobPhone());
				values.put("RequestedBy",data.getJobNote());
				values.put("Description",data.getDescription());
				values.put("Assignee",data.getJobOwner());
				values.put("DepartureLocation",data.getJobDetail());
				values.put("Venue", data.getJobCategory());
				values.put("ContactPerson",data.getContactPerson());
				values.put("ContactNo",data.getContactNo());
				values.put("ProjectCode", data.getJobAttachment());
				values.put("JobServiceNo", data.getJobServiceNo());
				values.put("ServiceFormNo", data.getServiceFormNo());
				values.put("Remarks",data.getJobFeedback());	
				values.put("Created",data.getJobSignature());
				values.put("SubmitState", data.getSubmitState());
				// Unlike the single-record insert, the upload flag is taken from each record.
				values.put("IsUploading",data.getIsUploading());
				values.put("FormOrder", data.getFormOrder());
				values.put("IsTravelRecord",data.getIsTravelRecord());
				
				database.insertWithOnConflict("PlannerForm", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			
			Log.i(logTag,"Planner Form : Added");
		}catch(Exception e){
			Log.e(logTag,"Planner Form :  insert Failed"+"\n"+e.getLocalizedMessage());
			saved = false;
		}
		
		callback.onComplete(saved);
	}

	
	/**
	 * One ContentValues is reused across iterations. Each pass re-puts the same keys, so no value
	 * from the previous planner carries over as long as every key is set on every pass. Both the
	 * normal path calls back with ("Done", true), the exception path with ("Done", false).
	 */
	public void savePlanners(ArrayList maps, final ResultCallback callback){
		try{
			ContentValues values = new ContentValues();
			// A null list throws NullPointerException at size(), which the catch turns into a
			// false result.
			for(int a = 0; a < maps.size();a++){
			
				values.put("PlannerID",((PlannerItem)maps.get(a)).getPlannerId());
				values.put("PlannerCode",((PlannerItem)maps.get(a)).getPlannerCode());
				values.put("TravelStart",((PlannerItem)maps.get(a)).getTravelStartTime());
				values.put("TravelStartAddress",((PlannerItem)maps.get(a)).getDepartureFrom());
				values.put("TravelStartLocation",((PlannerItem)maps.get(a)).getTravelStartLocation());
				values.put("StartTime",((PlannerItem)maps.get(a)).getStartTime());
				values.put("StartTimeAddress",((PlannerItem)maps.get(a)).getDepartureTo());
				values.put("StartTimeLocation",((PlannerItem)maps.get(a)).getPlannerStartLocation());

				values.put("EndTime", ((PlannerItem)maps.get(a)).getEndTime());
				values.put("EndTimeAddress", ((PlannerItem)maps.get(a)).getReturnFrom());
				values.put("EndTimeLocation", ((PlannerItem)maps.get(a)).getPlannerStopLocation());
				values.put("TravelStop", ((PlannerItem)maps.get(a)).getTravelEndTime());
				values.put("TravelStopAddress", ((PlannerItem)maps.get(a)).getReturnTo());
				values.put("TravelStopLocation", ((PlannerItem)maps.get(a)).getTravelStopLocation());

				values.put("DepartureDistance",((PlannerItem)maps.get(a)).getDepartureDistance());
				values.put("ReturnDistance", ((PlannerItem)maps.get(a)).getReturnDistance());
				values.put("Description",((PlannerItem)maps.get(a)).getDescription());
				values.put("RequestedBy",((PlannerItem)maps.get(a)).getRequestedBy());
				values.put("Assignee",((PlannerItem)maps.get(a)).getAssignee());

				values.put("ProjectCode", ((PlannerItem)maps.get(a)).getProjectCode());
				// The job number goes into JobServiceCode in Planner, not JobServiceNo as in the
				// form tables.
				values.put("JobServiceCode", ((PlannerItem)maps.get(a)).getJobServiceNo());
				values.put("ServiceFormNo", ((PlannerItem)maps.get(a)).getServiceFormNo());
				values.put("DepartureLocation",((PlannerItem)maps.get(a)).getDepartureLocation());
				values.put("Venue", ((PlannerItem)maps.get(a)).getVenue());

				values.put("ContactPerson",((PlannerItem)maps.get(a)).getContactPerson());
				values.put("ContactNo",((PlannerItem)maps.get(a)).getContactNo());
				values.put("Remarks",((PlannerItem)maps.get(a)).getRemarks());	
				values.put("PLStatusCode",((PlannerItem)maps.get(a)).getPlStatusCode());
				values.put("Status",((PlannerItem)maps.get(a)).getStatus());
				values.put("Created",((PlannerItem)maps.get(a)).getCreated());
				values.put("Creator",((PlannerItem)maps.get(a)).getCreator());
				values.put("Modified",((PlannerItem)maps.get(a)).getModified());
				values.put("Modifier",((PlannerItem)maps.get(a)).getModifier());	
				// IsApproval and IsTicked come from getType and getSyncStatus. The queries and
				// deletes in this class compare those columns with '1' and '0', so these two
				// getters decide which lists and deletes each planner falls into.
				values.put("IsApproval",((PlannerItem)maps.get(a)).getType());
				values.put("IsTicked",((PlannerItem)maps.get(a)).getSyncStatus());
				
				// A planner that clashes with an existing row on a unique key replaces it, so
				// saving the same list again refreshes rows instead of failing.
				database.insertWithOnConflict("Planner", null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			Log.i(logTag,"Planners data saved");
			callback.onResult("Done",true);
		}catch(Exception e){
			e.printStackTrace();
			callback.onResult("Done",false);
		}
	}
	
	/**
	 * Single-record form of insertServiceForms, writing the same columns. IsUploading is reset to
	 * 0, errors go through errorReport, and the callback receives false only if an exception
	 * occurred.
	 */
	public void insertServiceForm(ServiceFormData serviceForm,final ActionCallback callback){
		Log.i(logTag,"Insert Service Form");
		boolean saved = true;
		try{

				ContentValues values = new ContentValues();
				values.put("ServiceFormNo",serviceForm.serviceFormNo);
				values.put("SubmitBehaviour",serviceForm.submitBehaviour);
				values.put("IsThisJobSolved", serviceForm.isThisJobSolved);
				values.put("JobServiceNo", serviceForm.jobServiceNo);					
				values.put("ServiceFormNo", serviceForm.serviceFormNo);
				values.put("Complaint",serviceForm.complaint);
				values.put("ServiceDate",serviceForm.serviceDate);
				values.put("TravelStartTime", serviceForm.travelStartTime);
				values.put("TravelStartLoc", serviceForm.travelStartLoc);
				values.put("TravelStartAddress", serviceForm.travelStartAddress);					
				values.put("StartTime", serviceForm.startTime);
				values.put("StartTimeLoc", serviceForm.startTimeLoc);					
				values.put("StartTimeAddress", serviceForm.startTimeAddress);
				values.put("StopTime", serviceForm.stopTime);
				values.put("StopTimeLoc", serviceForm.stopTimeLoc);
				values.put("StopTimeAddress", serviceForm.stopTimeAddress);
				values.put("TravelStopTime", serviceForm.travelStopTime);
				values.put("TravelStopLoc", serviceForm.travelStopLoc);
				values.put("TravelStopTimeAddress", serviceForm.travelStopAddress);
				values.put("WorktypeCode",serviceForm.worktypeCode);
				values.put("SOFNo",serviceForm.sofNo);
				values.put("TargetUser",serviceForm.targetUser);
				values.put("Status",serviceForm.status);
				values.put("Solved",serviceForm.solved);
				values.put("Action",serviceForm.action);
				values.put("IsUploading",0);
				values.put("IsTravelRecord",serviceForm.isTravelRecord);
				values.put("FormOrder", serviceForm.formOrder);								
				database.insertWithOnConflict("ServiceForm", null, values,SQLiteDatabase.CONFLICT_REPLACE);					
		}catch(Exception e){
			errorReport(e);
			saved = false;
		}
		
		
		callback.onComplete(saved);
	}
	
	
	/**
	 * Reads row i from parallel lists inside one ServiceFormData. The loop length comes from
	 * serviceFormIds, so every other list must hold at least as many entries. A shorter list
	 * throws IndexOutOfBoundsException partway, which leaves earlier rows written, logs through
	 * errorReport and reports false. Column names such as Worktypecode and ReturntToLocation must
	 * match the ServiceForms schema exactly as written here.
	 */
	public void saveServiceForms(ServiceFormData serviceForms,final ResultCallback callback){
		try{
			ContentValues values;
			for (int i = 0; i < serviceForms.serviceFormIds.size(); i++) {
				values = new ContentValues();
				
				values.put("ServiceFormID",serviceForms.serviceFormIds.get(i));
				values.put("ServiceFormNo",serviceForms.serviceFormNos.get(i));
				values.put("JobServiceNo",serviceForms.jobServiceNos.get(i));
				values.put("ServiceDate",serviceForms.serviceDates.get(i));
				values.put("SOFNo",serviceForms.sofNos.get(i));
				
				values.put("TravelStartTime",serviceForms.travelStartTimes.get(i));
				values.put("TravelStopTime",serviceForms.travelStopTimes.get(i));
				values.put("ServiceStartTime",serviceForms.serviceStartTimes.get(i));
				values.put("ServiceStopTime",serviceForms.serviceStopTimes.get(i));
				values.put("ServiceInformation",serviceForms.serviceInformations.get(i));
				
				values.put("Action",serviceForms.actions.get(i));
				values.put("AttendBy",serviceForms.attendBys.get(i));
				values.put("Solved",serviceForms.solveds.get(i));
				values.put("Solutions",serviceForms.solutions.get(i));
				values.put("SupportVia",serviceForms.supportVias.get(i));
				values.put("Worktypecode",serviceForms.worktypeCodes.get(i));
				
				values.put("DepartureDistance",serviceForms.departureDistances.get(i));
				values.put("DepartureFrom",serviceForms.departureFroms.get(i));
				values.put("DepartureFromLocation",serviceForms.departureFromLocations.get(i));
				values.put("DepartureTo",serviceForms.departureTos.get(i));
				values.put("DepartureToLocation",serviceForms.departureToLocations.get(i));
				
				values.put("ReturnDistance",serviceForms.returnDistances.get(i));
				values.put("ReturnFrom",serviceForms.returnFroms.get(i));
				values.put("ReturnFromLocation",serviceForms.returnFromLocations.get(i));
				values.put("ReturnTo",serviceForms.returnTos.get(i));
				values.put("ReturntToLocation",serviceForms.returnToLocations.get(i));
				
				values.put("Complaint",serviceForms.complaints.get(i));
				values.put("CustomerCode",serviceForms.customerCodes.get(i));
				values.put("JSSerialCode",serviceForms.jsSerialCodes.get(i));
				values.put("PISerialCode",serviceForms.piSerialCodes.get(i));
				values.put("ServiceTypeCode",serviceForms.serviceTypeCodes.get(i));
				
				values.put("JSStatusCode",serviceForms.jsStatusCodes.get(i));
				values.put("BranchCode",serviceForms.branchCodes.get(i));
				values.put("HardwareDescription",serviceForms.hardwareDescriptions.get(i));
				values.put("BrandDescription",serviceForms.brandDescriptions.get(i));
				values.put("ModelDescription",serviceForms.modelDescriptions.get(i));
				values.put("BranchesDescription",serviceForms.branchesDescriptions.get(i));

				database.insertWithOnConflict("ServiceForms", null, values,SQLiteDatabase.CONFLICT_REPLACE);
			}
			Log.i(logTag,"Service Form data saved");
			// Both outcomes pass an empty message, so only the boolean tells them apart.
			callback.onResult("",true);
		}catch(Exception e){
			errorReport(e);
			callback.onResult("",false);
		}
	}
	
	/**
	 * True when at least one ServiceForm row carries this job number.
	 */
	public boolean hasServiceForm(String JobNo){
		boolean result = false;
		
		if(database.query("ServiceForm", null, "JobServiceNo = ?", new String[]{String.valueOf(JobNo)}, null, null, null).getCount()>0){
			result = true;
		}
		return result;
	}
	
	/**Update Planner tick status into Database*/
	public void updatePlannerTick(String code,boolean isChecked,final ResultCallback callback){
	
		// Planner.IsTicked is written as the text "1" or "0", matching the quoted '1' comparisons
		// in the approved-planner queries.
		String status = "0";
		
		if(isChecked){
             status = "1";		
		}
		
		try{
			ContentValues values = new ContentValues();
			values.put("IsTicked",status);			
			// a is the number of rows changed; 0 means no planner had that PlannerID, and that
			// case is only logged.
			int a = database.update("Planner", values, "PlannerID = ?", new String[]{String.valueOf(code)}); 
			Log.i(logTag, "Planner Check is "+status + " | ID : "+code+" "+a);
			
		}catch(Exception e){
			Log.e(logTag,"Update Planner Failed"+e.getLocalizedMessage());
		}
		
		
		// Also reached after the catch, so the callback is told true whether or not the update
		// ran.
		callback.onResult("Done",true);
	}
	
	/**
	 * Sets the PlannerForm IsTick column to 1 or 0 on each row with this planner code; failures
	 * are only logged. The column is IsTick here but IsTicked on Planner.
	 */
	public void updatePlannerFormTick(String code, boolean isChecked){
		
		int status = 0;
		
		if(isChecked){
            status = 1;		
		}
		
		try{
			ContentValues values = new ContentValues();
			values.put("IsTick",status);
			database.update("PlannerForm", values, "PlannerCode = ?", new String[]{String.valueOf(code)}); 
		}catch(Exception e){
			Log.e(logTag,e.getLocalizedMessage());
		}
	}
	
	/**
	 * Stores the given HasVehicle value on each PlannerForm row with this planner code; failures
	 * are saved through errorReport.
	 */
	public void updatePlannerFormVehicle(String plCode, int status){
		ContentValues values = new ContentValues();
		String[] whereArgs = {plCode};
		
		try{
			values.put("HasVehicle",status);
			database.update("PlannerForm", values, "PlannerCode=?",whereArgs);
		}catch(Exception e){
			errorReport(e);
		}
	}
	
	/**
	 * Same as updatePlannerFormVehicle, but for the ServiceForm table and keyed by ServiceFormNo.
	 */
	public void updateServiceFormVehicle(String serviceFormNo, int status){
		ContentValues values = new ContentValues();
		String[] whereArgs = {serviceFormNo};
		
		try{
			values.put("HasVehicle",status);
			database.update("ServiceForm", values, "ServiceFormNo=?",whereArgs);
		}catch(Exception e){
			errorReport(e);
		}
	}
	
	/**
	 * Sets IsUploading on the PlannerForm row with this PlannerFormID. A missing id changes
	 * nothing, and failures are only logged.
	 */
	public void updatePlannerFormUploading(String plannerFormId,int status){
		try{
			ContentValues values = new ContentValues();
			values.put("IsUploading",status);			
			
			database.update("PlannerForm", values, "PlannerFormID = ?", new String[]{String.valueOf(plannerFormId)});
		}catch(Exception e){
			e.printStackTrace();
			Log.e(logTag,"Failed to Update PlannerForm status");
		}
		
	}	
	
	/**
	 * Rewrites the PlannerForm row with the given PlannerFormID, using the same getter-to-column
	 * mapping as insertPlannerForm. Created, FormOrder and IsTravelRecord are not in the values,
	 * so they keep their stored contents. The callback may be null; when present it gets false
	 * only if an exception was thrown, not when no row matched.
	 */
	public void updatePlannerForm(JobRecord jobData, String plannerFormId, final ActionCallback callback){	
		try{
			ContentValues values = new ContentValues();
			values.put("PlannerCode",jobData.getJobCode());
			values.put("TravelStartTime",jobData.getJobRemark());
			values.put("TravelStartTimeLoc", jobData.getJobStartDate());
			values.put("TravelStartTimeAddress",jobData.getJobCreatedBy());
			values.put("StartTime",jobData.getJobLocation());
			values.put("StartTimeLoc",jobData.getJobCustomer());
			values.put("StartTimeAddress", jobData.getJobDeadline());
			values.put("StopTime", jobData.getJobPriority());
			values.put("StopTimeLoc", jobData.getJobType());
			values.put("StopTimeAddress", jobData.getJobSite());
			values.put("TravelStopTime", jobData.getJobEndDate());
			values.put("TravelStopTimeLoc", jobData.getJobVersion());
			values.put("TravelStopTimeAddress", jobData.getJobPhone());
			values.put("RequestedBy",jobData.getJobNote());
			values.put("Description",jobData.getDescription());
			values.put("Assignee",jobData.getJobOwner());
			values.put("DepartureLocation",jobData.getJobDetail());
			values.put("Venue", jobData.getJobCategory());
			values.put("ContactPerson",jobData.getContactPerson());
			values.put("ContactNo",jobData.getContactNo());
			values.put("ProjectCode", jobData.getJobAttachment());
			values.put("JobServiceNo", jobData.getJobServiceNo());
			values.put("ServiceFormNo", jobData.getServiceFormNo());
			
			values.put("Remarks",jobData.getJobFeedback());
			values.put("SubmitState", jobData.getSubmitState());
			values.put("IsUploading",jobData.getIsUploading());
									
			database.update("PlannerForm",values,"PlannerFormID = ?",new String[]{String.valueOf(plannerFormId)});

			if(callback!=null) callback.onComplete(true);
		}catch(Exception e){
			Log.e(logTag,"Planner Form :  update Failed"+"\n"+e.getLocalizedMessage());
			if(callback!=null) callback.onComplete(false);
		}
	}
	
	/**Update ServiceForm data of a job service into Database*/
	public void updateServiceForm(ServiceFormData data,final ResultCallback callback){

			// There is no try block, so an exception propagates to the caller and the callback is
			// not invoked. The update is keyed by JobServiceNo, so every ServiceForm row with that
			// job number gets these values, ServiceFormNo included. IsThisJobSolved,
			// IsTravelRecord and FormOrder are left unchanged.
			ContentValues values = new ContentValues();
			values.put("ServiceFormNo",data.serviceFormNo);
			values.put("SubmitBehaviour",data.submitBehaviour);
			values.put("Complaint",data.complaint);
			values.put("ServiceDate",data.serviceDate);
			values.put("TravelStartTime", data.travelStartTime);
			values.put("TravelStartLoc", data.travelStartLoc);
			values.put("TravelStartAddress", data.travelStartAddress);
			values.put("StartTime", data.startTime);
			values.put("StartTimeLoc", data.startTimeLoc);
			values.put("StartTimeAddress", data.startTimeAddress);
			values.put("StopTime", data.stopTime);
			values.put("StopTimeLoc", data.stopTimeLoc);
			values.put("StopTimeAddress", data.stopTimeAddress);
			values.put("TravelStopTime", data.travelStopTime);
			values.put("TravelStopLoc", data.travelStopLoc);
			values.put("TravelStopTimeAddress", data.travelStopAddress);
			values.put("WorktypeCode",data.worktypeCode);
			values.put("Solved",data.solved);
			values.put("SOFNo", data.sofNo);
			values.put("TargetUser", data.targetUser);
			values.put("Status",data.status);
			values.put("Action",data.action);
			values.put("IsUploading",data.isUploading);
			database.update("ServiceForm", values, "JobServiceNo = ?", new String[]{String.valueOf(data.jobServiceNo)}); 
			if(callback!=null) callback.onResult("Done",true);
		
	}
	
	/**
	 * Sets IsTick to 1 or 0 on the ServiceForm rows with this number; failures go through
	 * errorReport.
	 */
	public void updateServiceFormTick(String serviceFormNo, boolean isChecked){

			ContentValues values = new ContentValues();			
			try{
			
			int check = 0;
			if(isChecked){
				check = 1;
			}
			values.put("IsTick",check);
			database.update("ServiceForm", values, "ServiceFormNo = ?", new String[]{String.valueOf(serviceFormNo)});
			}catch(Exception e){
				errorReport(e);
			}
	}
	
	/**
	 * Replaces any listener set earlier on this instance.
	 */
	public void setListener(DataListener listener){
		this.listener = listener;

	}
	
	/**Reset ticks of approved Planners*/
	public void resetPlannerTicks(){
		try{
			ContentValues values = new ContentValues();
			values.put("IsTicked","0");								
			// Clears IsTicked only on approved planners that are ticked, so unapproved planners
			// keep their flags. The logged count is the number of rows reset.
			int a = database.update("Planner", values, "IsApproval = '1' AND IsTicked = '1'", null); 
			Log.i(logTag, "Total Update : "+a);
		}catch(Exception e){
			Log.e(logTag,"Update Planner Failed"+e.getLocalizedMessage());
		}
	}
	
	public void resetPlannerFormTicks(){
		try{
			ContentValues values = new ContentValues();
			values.put("IsTick",0);			
			// A null where clause updates every PlannerForm row.
			database.update("PlannerForm", values, null, null); 
		}catch(Exception e){
			Log.e(logTag,e.getLocalizedMessage());
		}
	}
	
	public void resetServiceFormTicks(){
		ContentValues values = new ContentValues();
		
		try{
			
			values.put("IsTick",0);
			// Clears IsTick on all ServiceForm rows; failures are saved through errorReport.
			database.update("ServiceForm", values, null, null);
		}catch(Exception e){
			errorReport(e);
		}
	}
	
	/**
	 * Closes only this instance's handle; the static helper stays, and any later call on this
	 * instance uses the closed handle.
	 */
	public void close(){
		if(database!=null){
			database.close();
		}
	}
	
	/**Delete Record*/
	public void deletePlanner(String code){
		// Deletes only if the planner is approved, at status 'P' and ticked. Otherwise the call
		// changes nothing and reports nothing.
		database.delete("Planner","PlannerCode = ? AND PLStatusCode = 'P' AND IsApproval = '1' AND IsTicked = '1'", new String[]{String.valueOf(code)});
	}
	
	/**Delete Record*/
	public void deleteError(String id){
		database.delete("ErrorStorage", "ErrorID = ?", new String[]{String.valueOf(id)});
	}
	
	/**
	 * Empties JobServices, then VACUUM rebuilds the database file to give back the freed space.
	 * SQLite refuses VACUUM inside an open transaction, so this must not run within one.
	 */
	public void clearJobServices(){
		database.execSQL("DELETE FROM JobServices");
		database.execSQL("VACUUM");
	}
	
	/**Delete all ServiceForms*/
	public int deleteServiceForms(){
		// Passing "1" as the where clause deletes every row and still makes delete return how many
		// rows were removed.
		return database.delete("ServiceForm", "1", null);
	}

	/**Delete Record, by planner code when the code contains "PL", otherwise by form id*/
	public void deletePlannerForm(String code){
		int a = 0;
		// The test is a substring match anywhere in the code, so "PL0012" deletes by PlannerCode
		// while "57" deletes by PlannerFormID. A form id containing "PL" would be taken as a code,
		// and a null code throws.
		if(code.contains("PL")){
			 a = database.delete("PlannerForm", "PlannerCode = ?", new String[]{code});
		}else{
			 a = database.delete("PlannerForm", "PlannerFormID = ?", new String[]{code});
		}
		
		Log.i(logTag,"Planner Form Counter : "+a);
	}

	/**Delete all PlannerForms*/
	public int deleteAllPlannerForms(){
		Log.d(logTag, "Delete Planner Forms");
		// The same "1" where clause, so the number of removed PlannerForm rows is returned.
		return database.delete("PlannerForm", "1", null);
	}	

	/**Delete Record*/
	public void deletePlannersByStatus(String code){
		String[] whereArgs = {code}; 
		// Removes only unapproved planners with that status; deleteApprovedPlanners clears the
		// approved ones.
		database.delete("Planner", "PLStatusCode = ? AND IsApproval = '0'", whereArgs);		
	}
	
	/**Delete Record*/
	public void deleteApprovedPlanners(){
		database.delete("Planner", "PLStatusCode = 'P' AND IsApproval = '1'", null);		
	}
	
	/**Delete Record*/
	public void deleteServiceForm(String JobNo){

			// Deletes every ServiceForm row with this job number.
			database.delete("ServiceForm", "JobServiceNo = ?", new String[]{String.valueOf(JobNo)});
	
	}
	
	/**
	 * The same clear-and-VACUUM steps as clearJobServices, applied to the plural ServiceForms
	 * table.
	 */
	public void clearServiceForms(){
		database.execSQL("DELETE FROM ServiceForms");
		database.execSQL("VACUUM");
	}
	
	/**
	 * Turns each approved, ticked planner at status 'P' into a JobRecord holding only its code,
	 * RequestedBy as owner and a fixed approval message as feedback. The list is empty when no
	 * planner matches, and the cursor is closed before returning.
	 */
	public ArrayList getApprovedTickedPlanners(){
		ArrayList plannerForms = new ArrayList();
		Cursor cursor = database.query("Planner",null,"PLStatusCode = 'P' AND IsApproval = '1' AND IsTicked = '1'",null, null, null, null);
		
		while(cursor.moveToNext()){
			JobRecord data = new JobRecord();
			data.setJobCode(cursor.getString(cursor.getColumnIndex("PlannerCode")));
			data.setJobOwner(cursor.getString(cursor.getColumnIndex("RequestedBy")));
			data.setJobFeedback("Approved. Please proceed.");

			plannerForms.add(data);
		}
		cursor.close();
		return plannerForms;
	}
	
	public ArrayList getApprovedTickedPlannerCodes(){
		ArrayList plannerCodes = new ArrayList();
			String[] list = {"PlannerCode"};
		Cursor cursor = database.query("Planner",list,"PLStatusCode = 'P' AND IsApproval = '1' AND IsTicked = '1'",null, null, null, null);
		
		while(cursor.moveToNext()){
			// The projection has one column, so index 0 is PlannerCode.
			plannerCodes.add(cursor.getString(0));
		}
		cursor.close();
		return plannerCodes;
	}
	
	/**
	 * The caller owns the returned cursor; countErrors gives only the number of rows.
	 */
	public Cursor getErrors(){
		Cursor cursor = database.query("ErrorStorage", null, null, null, null, null, null);
		return cursor;
	}
	
	public int countErrors(){
		Cursor cursor = database.query("ErrorStorage", null, null, null, null, null, null);
		int counter = cursor.getCount();
		cursor.close();
		return counter;
	}
	
	public Cursor getServiceFormSummaries(){
			// rowid is aliased as in getPlannersByStatus, and only these listed columns are
			// fetched.
			String[] list = {"rowid _id","ServiceFormID",
				"ServiceFormNo",
				"JobServiceNo",
				"Complaint",				
				"ServiceDate",
				"SubmitStatus",
				"IsTravelRecord",
				"IsTick",
				"SubmitBehaviour"};
				
			Cursor cursor = database.query("ServiceForm", list, null, null, null, null, null);
			return cursor;
	}
	
	public Cursor getPlannerByCode(String code){
		return database.query("Planner", null, "PlannerCode = ?", new String[]{String.valueOf(code)}, null, null, null);
	}
	
	public Cursor getPlannerForm(String plannerFormId){
		return database.query("PlannerForm", null, "PlannerFormID = ?", new String[]{String.valueOf(plannerFormId)}, null, null, null);
	}
	
	public int countPlannerForms(){
		Cursor data = database.query("PlannerForm",null,null,null,null,null,null,null);
		int counter = data.getCount();
		data.close();
		return counter;
	}

	/**
	 * Images are matched by PLFormNo; the cursor is the caller's to close.
	 */
	public Cursor getPlannerFormImages(String code){
		return database.query("PlannerFormImages",null,"PLFormNo = ?",new String[]{String.valueOf(code)},null,null,null);
	}

	/**
	 * Puts PlannerForm rows whose ProjectCode equals the configured ProjectCode first (sort key 1)
	 * and all others after (key 2). For example, with a configured ProjectCode of "A", rows A, B,
	 * A come out as the two A rows, then B. Order within each group is not fixed, because there is
	 * no second sort key. If the config has no ProjectCode, String.valueOf yields "null", so rows
	 * normally all get key 2.
	 */
	public Cursor getPlannerFormsSorted() {
		// The config value is cast to String, so a value of any other type throws
		// ClassCastException here.
		String projectCode = (String) BaseApplication.getServerConfig().get("ProjectCode");

		return database.rawQuery("SELECT rowid _id, * FROM PlannerForm ORDER BY " +
				"CASE WHEN ProjectCode = ? THEN 1 " +
				"ELSE 2 END", new String[]{String.valueOf(projectCode)});
	}
}
