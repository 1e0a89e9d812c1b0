/*
 * Sends the app's form-encoded POST requests to a configured server through Volley and turns each
 * text reply into callback results. Each request method builds one StringRequest whose URL is
 * BaseApplication's ServerAddress value followed by a script name and an optional query, fills its
 * body in an overridden getParams when it has fields, tags it, and passes it to addToQueue, which
 * feeds one static RequestQueue with caching off. Replies come back in an anonymous Listener that
 * either matches plain status words or parses a JSON array or object into JobRecord, PlannerItem,
 * ServiceFormData, ProfileRecord, LoanDetail or user records before calling the caller's callback.
 * Transport failures go through buildVolleyErrorMap and JSON failures mostly through
 * buildJsonErrorMap; both choose localized messages and may store the stack trace in
 * FieldServiceDatabase. Many request bodies read the logged-in user code from UserSession, and
 * several add a device identifier from getDeviceId when they are built.
 */
package app.request;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.adapter.LoanDetail;
import adapter.PlannerItem;

import callback.ActionCallback;
import callback.ActiveUsersCallback;
import callback.HoldFormsCallback;
import callback.ListCallback;
import callback.LoanListCallback;
import callback.LoginCallback;
import callback.OnHoldPlannersCallback;
import callback.PlannerFormCallback;
import callback.PlannerListCallback;
import callback.ResultCallback;
import callback.ServiceFormCheckCallback;
import callback.ServiceFormCreateCallback;
import callback.ServiceFormFetchCallback;
import callback.VersionCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.core.BaseApplication;
import core.JobActionRecord;
import app.core.JobRecord;
import app.core.ServiceFormData;
import app.core.VersionInfo;
import app.core.UserSession;
import app.core.VersionUtil;

import app.database.FieldServiceDatabase;

import app.garranor.ProfileRecord;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import my.com.ne.jobdeskapps.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.text.TextFormatter;

import app.model.UserInfo;

/**
 * getInstance hands out one shared object built on the application context, but the public
 * constructor still lets callers build more; all of them share the static requestQueue, so
 * requests from any instance go through the same queue.
 */
public class ServerApi {
    private final String tag = "StoreImageToDatabase";
    /**
     * Source of resources, system services, the session and the error database for every request;
     * through getInstance this is the application context, so the shared object does not hold on
     * to an Activity.
     */
    private Context context;
    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static ServerApi instance;
    /**
     * Static, so it outlives any one ServerApi; addToQueue builds it on first use with the context
     * of whichever instance queues first.
     */
    private static RequestQueue requestQueue;

    public ServerApi(Context context) {
        this.context = context;
    }

    /**
     * Builds the identifier sent as the IMEI field by createServiceForm, fetchUserData,
     * submitAttendance, submitPlanner and updateServiceForm, and runs each time one of those
     * request bodies is built. With no TelephonyManager the value is "Not Phone"; without
     * READ_PHONE_STATE it is fifteen zeros; otherwise it starts as the ANDROID_ID prefix and,
     * below API 29, may be replaced by a hardware identifier read from TelephonyManager. The
     * result is logged before it is returned.
     */
    private String getDeviceId() {
        // Logs the full ANDROID_ID before any trimming, so the log shows the value the
        // 15-character prefix below is cut from.
        Log.i("ServerRequest", "IDENTIFIER ORIGIN" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        String myIMEI;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSystemService returns null when the telephony service is not available, which is the
        // only case that yields the literal "Not Phone".
        if (telephonyManager==null) {
            myIMEI = "Not Phone";
        } else {
            // substring(0,15) requires at least 15 characters and keeps exactly the first 15, so
            // this default has the same length as the fifteen-zero fallback used when the
            // permission is missing.
            myIMEI = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID ).substring(0,15);

            //check if this app has been granted permission to read the device's phone state.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // From API 29 on the Android ID prefix is kept as the identifier
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // On API 26 to 28 the MEID is preferred; the IMEI is tried only when getMeid
                    // returns null, and when both are null the ANDROID_ID prefix from above stays.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (telephonyManager.getMeid()!=null) {
                            // Repeats the null test of the enclosing condition; reached only when
                            // that test already passed, so the MEID is assigned.
                            if (telephonyManager.getMeid()!=null) myIMEI = telephonyManager.getMeid();
                        } else if (telephonyManager.getImei()!=null) myIMEI = telephonyManager.getImei();
                    }else {
                        // Below API 26 only getDeviceId is consulted; a null result keeps the
                        // ANDROID_ID prefix.
                        if (telephonyManager.getDeviceId()!=null) myIMEI = telephonyManager.getDeviceId();
                    }
                }
            } else myIMEI = "000000000000000";
        }
        // Logs whichever of the four possible values was chosen: "Not Phone", fifteen zeros, the
        // ANDROID_ID prefix or a TelephonyManager identifier.
        Log.i("ServerRequest", "IDENTIFIER CODE/NUMBER: "+myIMEI);
        return myIMEI;
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance. Only the first
     * call's context matters: its application context is stored and later arguments are ignored.
     */
    public static synchronized ServerApi getInstance(Context context) {
        if (instance==null)
            instance = new ServerApi(context.getApplicationContext());
        return instance;
    }

    /**
     * Returns a raw Map holding three String entries, PrintStack, ShortMessage and ErrorMessage;
     * callers assign it to Map<String, String> and pick the short or long text for their callback.
     * The instanceof chain picks the first matching Volley error class, and only the final
     * unknown-error branch writes to FieldServiceDatabase.
     */
    private Map buildVolleyErrorMap(VolleyError error) {
        // Sends the trace to standard error; the copy below is what ends up in the map and
        // possibly the database.
        error.printStackTrace();
        Map<String, String> map = new HashMap<>();
        StringWriter strW = new StringWriter();
        // Captures the same trace as text through a StringWriter so it can be stored as a String.
        error.printStackTrace(new PrintWriter(strW));
        // TextFormatter.format shapes the trace text before it is stored; the unknown-error branch
        // and buildJsonErrorMap save this formatted value, not the raw trace.
        map.put("PrintStack", TextFormatter.format(strW.toString()));

        // AuthFailureError is tested first; each branch sets both ShortMessage and ErrorMessage,
        // so every caller finds both keys whatever the error type.
        if (error instanceof AuthFailureError){
            map.put("ShortMessage", context.getResources().getString(R.string.short_auth_error));
            map.put("ErrorMessage", context.getResources().getString(R.string.auth_error));
        }
        else if (error instanceof NoConnectionError){
            // NoConnectionError extends NetworkError in Volley, so its test has to come before the
            // NetworkError test; swapped, a lost connection would get the generic network text.
            map.put("ShortMessage", context.getResources().getString(R.string.short_no_connection_error));
            map.put("ErrorMessage", context.getResources().getString(R.string.no_connection_error));
        }
        else if (error instanceof NetworkError){
            // Reached for NetworkError subclasses other than NoConnectionError.
            map.put("ShortMessage", context.getResources().getString(R.string.short_network_error));
            map.put("ErrorMessage", context.getResources().getString(R.string.network_error));
        }
        else if (error instanceof ServerError){
            // ServerError covers replies that arrived with an error status code.
            map.put("ShortMessage", context.getResources().getString(R.string.short_server_error));
            map.put("ErrorMessage", context.getResources().getString(R.string.server_error));
        }
        else if (error instanceof TimeoutError){
            // TimeoutError arrives after the retry policy set in addToQueue has used up its
            // attempts.
            map.put("ShortMessage", context.getResources().getString(R.string.short_timeout_error));
            map.put("ErrorMessage", context.getResources().getString(R.string.timeout_error)); }
        else {
            // Any other VolleyError, including parse errors, lands here with the unknown-server
            // texts.
            map.put("ShortMessage", context.getResources().getString(R.string.short_unknown_server_error));
            map.put("ErrorMessage", context.getResources().getString(R.string.unknown_server_error));

            // Only this branch stores the trace; the database is opened and closed inside this
            // single call, so nothing stays open between errors.
            FieldServiceDatabase fsb = new FieldServiceDatabase(context);
            fsb.saveError(map.get("PrintStack"));
            fsb.close();
        }
        return map;
    }

    /**
     * Used when a reply cannot be parsed as the expected JSON. Unlike buildVolleyErrorMap it
     * always saves the trace to FieldServiceDatabase, and its ShortMessage is a fixed English text
     * rather than a string resource.
     */
    private Map buildJsonErrorMap(JSONException error) {
        Map<String, String> map = new HashMap<>();
        error.printStackTrace();

        StringWriter strW = new StringWriter();
        error.printStackTrace(new PrintWriter(strW));
        // Same formatted trace as in buildVolleyErrorMap, and the same value is stored in the
        // database below.
        map.put("PrintStack", TextFormatter.format(strW.toString()));
        // Fixed text, not localized, unlike ErrorMessage on the next line.
        map.put("ShortMessage", "System Fail");
        map.put("ErrorMessage", context.getResources().getString(R.string.json_server_error));

        // Opens the error database, writes one trace and closes it again within this call.
        FieldServiceDatabase fsb = new FieldServiceDatabase(context);
        fsb.saveError(map.get("PrintStack"));
        fsb.close();
        return map;
    }

    /**
     * Shared last step of every request method: applies the same cache and retry settings, then
     * enqueues. Requests run on Volley's worker threads and the listeners are called back later,
     * so every public request method returns before its callback fires.
     */
    private void addToQueue(StringRequest request) {
        // Turns off Volley's response cache for this request, so a reply is never served from a
        // stored copy.
        request.setShouldCache(false);
        // The timeout comes from BaseApplication.requestTimeoutMillis, with 2 retries and a
        // backoff multiplier of 1.0. Volley's DefaultRetryPolicy adds timeout times multiplier
        // after each retried attempt, so a 10000 ms setting gives up to three tries waiting 10000,
        // 20000 and 40000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(BaseApplication.requestTimeoutMillis, 2, 1.0F));
        // The first call builds the RequestQueue that every later call reuses. Its cache is
        // cleared before each request is added.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(context);
        requestQueue.getCache().clear();
        requestQueue.add(request);
    }

    private boolean isConnected()
    {
        return false;
    }

    /**
     * Fetches the loan lines of one service form. "Empty" yields onResult(true, null); a JSON
     * array yields onResult(true, list); any parse failure or transport error yields
     * onResult(false, null), so a caller can tell "no loans" from failure only by the null list
     * together with the flag.
     */
    public void fetchLoans(String serviceFormNo, final LoanListCallback callback) {
        isConnected();
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"FetchLoans.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    // Volley passes a String because this is a StringRequest; onResponse casts and
                    // forwards here, the same pattern every method in this class uses.
                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        // Input checking
                        if (result.equals("Empty")) {
                            // "Empty" is checked before parsing because it is plain text, not
                            // JSON, and would otherwise fail the parse and be reported as an
                            // error.
                            callback.onResult(true, null);
                        } else {
                            // Each JSON field lands in a LoanDetail setter whose name does not
                            // match it. The trailing comments give the JSON key, and screens
                            // reading the list must use the same slots. The id slot comes from the
                            // serviceFormNo argument, not from the reply.
                            ArrayList<LoanDetail> leaveDetail2List = new ArrayList<>();
                            try {
                                // Expects a JSON array of objects; every key read below is
                                // required, and a missing key throws JSONException, which the
                                // catch reports as failure for the whole reply.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    LoanDetail leaveDetail2 = new LoanDetail();
                                    // Every row gets the same id, the argument passed to this
                                    // method.
                                    leaveDetail2.setId(serviceFormNo);                          // serviceFormNo
                                    leaveDetail2.setCode(obj.getString("LoanDetailID"));        // LoanDetailID
                                    leaveDetail2.setName(obj.getString("LoanCode"));            // LoanCode
                                    leaveDetail2.setType(obj.getString("ItemCode"));            // ItemCode
                                    leaveDetail2.setStartDate(obj.getString("Description"));    // Description
                                    leaveDetail2.setEndDate(obj.getString("PartNo"));           // PartNo
                                    leaveDetail2.setDays(obj.getString("SerialCode"));          // SerialCode
                                    leaveDetail2.setStatus(obj.getString("HardwareCode"));      // HardwareCode
                                    leaveDetail2.setRemarks(obj.getString("BrandCode"));        // BrandCode
                                    leaveDetail2.setLeaveType(obj.getString("ModelCode"));      // ModelCode
                                    leaveDetail2.setReason(obj.getString("LoanDate"));          // LoanDate
                                    leaveDetail2.setCreatedDate(obj.getString("LoanReturnDate")); // LoanReturnDate
                                    leaveDetail2.setModifiedDate(obj.getString("LoanUsedDate"));  // LoanUsedDate
                                    leaveDetail2.setProcessedDate(obj.getString("LoanStatusCode")); // LoanStatusCode
                                    leaveDetail2List.add(leaveDetail2);
                                }
                                // The list is passed only after all rows are read; no partial list
                                // reaches the caller.
                                callback.onResult(true, leaveDetail2List);
                            } catch (Exception ex) {
                                // Catches Exception rather than JSONException, so any runtime
                                // failure while building rows also ends in onResult(false, null).
                                Log.e("ServerRequest", ex.getMessage());
                                callback.onResult(false, null);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The map is built only for its side effects, the printed trace and, for
                        // unknown error types, the database record; the callback gets no message
                        // text.
                        buildVolleyErrorMap(error);
                        callback.onResult(false, null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The body carries only ServiceFormNo; the server decides which loans belong to
                // it.
                params.put("ServiceFormNo", serviceFormNo);
                return params;
            }
        };

        request.setTag("FetchLoan");
        addToQueue(request);
    }

    public void fetchOnHoldPlanners(final OnHoldPlannersCallback callback){

        // The "?form" query distinguishes this call from fetchPlanner, which posts to the same
        // script without a query.
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"FetchPlanner.php?form",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    // The reply is a JSON array whose element 0 carries Result and Message. When
                    // Result is "Succeed", every element including element 0 is scanned for
                    // planner rows; otherwise the callback gets an empty list, false and element
                    // 0's Message.
                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        // Created before the try so the JSON failure path can still pass whatever
                        // rows were added before the failure.
                        ArrayList<JobRecord> jobList = new ArrayList<>();
                        try {
                            final JSONArray arr = new JSONArray(result);
                            // An empty array makes getJSONObject(0) throw, which routes to the
                            // JSON error path with the localized message.
                            if (arr.getJSONObject(0).getString("Result").equals("Succeed")) {
                                for (int i = 0; i < arr.length(); i++) {
                                    JobRecord jobRecord = new JobRecord();
                                    JSONObject obj = arr.getJSONObject(i);
                                    // Rows without a PlannerCode key, or with an empty one, are
                                    // skipped instead of failing the parse; this lets a
                                    // status-only element 0 sit in the array.
                                    if (obj.has("PlannerCode"))
                                    if (!obj.getString("PlannerCode").equals("") || !obj.getString("PlannerCode").isEmpty()) {
                                        // JobRecord slots carry planner fields under other names:
                                        // jobRemark is TravelStartTime, jobStartDate
                                        // TravelStartLocation, jobLocation StartTime, jobCustomer
                                        // PlannerStartLocation, jobPriority EndTime, jobType
                                        // PlannerStopLocation, jobEndDate TravelEndTime,
                                        // jobVersion TravelStopLocation, jobNote RequestedBy,
                                        // jobOwner Assignee, jobDetail DepartureLocation,
                                        // jobCategory Venue, jobAttachment ProjectCode,
                                        // jobFeedback Remarks and jobSignature Created.
                                        // updatePlanner, addActionPlanner and
                                        // updateAttendanceEndTime read these slots back into
                                        // request fields, so all must agree.
                                        jobRecord.setJobCode(obj.getString("PlannerCode"));
                                        jobRecord.setJobRemark(obj.getString("TravelStartTime"));
                                        jobRecord.setJobStartDate(obj.getString("TravelStartLocation"));
                                        // createdBy, deadline, site and phone have no source in
                                        // the reply and are set to empty strings rather than left
                                        // unset.
                                        jobRecord.setJobCreatedBy("");
                                        jobRecord.setJobLocation(obj.getString("StartTime"));
                                        jobRecord.setJobCustomer(obj.getString("PlannerStartLocation"));
                                        jobRecord.setJobDeadline("");
                                        jobRecord.setJobPriority(obj.getString("EndTime"));
                                        jobRecord.setJobType(obj.getString("PlannerStopLocation"));
                                        jobRecord.setJobSite("");
                                        jobRecord.setJobEndDate(obj.getString("TravelEndTime"));
                                        jobRecord.setJobVersion(obj.getString("TravelStopLocation"));
                                        jobRecord.setJobPhone("");
                                        jobRecord.setJobNote(obj.getString("RequestedBy"));
                                        jobRecord.setDescription(obj.getString("Description"));
                                        jobRecord.setJobOwner(obj.getString("Assignee"));
                                        jobRecord.setJobDetail(obj.getString("DepartureLocation"));
                                        jobRecord.setJobCategory(obj.getString("Venue"));
                                        jobRecord.setContactPerson(obj.getString("ContactPerson"));
                                        jobRecord.setContactNo(obj.getString("ContactNo"));
                                        jobRecord.setJobAttachment(obj.getString("ProjectCode"));
                                        jobRecord.setJobServiceNo(obj.getString("JobServiceNo"));
                                        jobRecord.setServiceFormNo(obj.getString("ServiceFormNo"));
                                        jobRecord.setJobFeedback(obj.getString("Remarks"));
                                        jobRecord.setJobSignature(obj.getString("Created"));
                                        // State falls back to 0 when JSON null or an empty
                                        // string, as FormOrder does below; an absent State
                                        // still fails the parse.
                                        jobRecord.setSubmitState(obj.getString("State").equals("") || obj.getString("State").equals("null") ? 0 : Integer.valueOf(obj.getString("State")));
                                        // formOrder holds FormOrder and isTravelRecord holds
                                        // IsTravelRecord. Both fall back to 0 when the key is
                                        // absent, JSON null, or an empty string.
                                        jobRecord.setFormOrder((obj.has("FormOrder")
                                                && obj.isNull("FormOrder") == false && !obj.getString("FormOrder").equals(""))
                                                ? obj.getInt("FormOrder") : 0);
                                        // getInt accepts either a JSON number or numeric text, so
                                        // 2 and "2" both give 2; text that is not a number throws
                                        // JSONException and fails the whole reply.
                                        jobRecord.setIsTravelRecord((obj.has("IsTravelRecord")
                                                && obj.isNull("IsTravelRecord") == false && !obj.getString("IsTravelRecord").equals(""))
                                                ? obj.getInt("IsTravelRecord") : 0);

                                        jobList.add(jobRecord);
                                    }
                                }
                                // On success the message is element 0's Message, even if element 0
                                // was itself a planner row.
                                callback.onResult(jobList, true, arr.getJSONObject(0).getString("Message"));
                            } else {
                                // A non-"Succeed" result still passes the empty list, not null, so
                                // callers need the flag to tell failure from "no planners".
                                callback.onResult(jobList, false, arr.getJSONObject(0).getString("Message"));
                            }
                        } catch (JSONException ex) {
                            // buildJsonErrorMap saves the trace; rows already added before the
                            // failing row stay in jobList and reach the caller together with
                            // false.
                            Map<String, String> map = buildJsonErrorMap(ex);
                            callback.onResult(jobList, false, map.get("ErrorMessage"));
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        // Transport failures pass a null list, unlike the JSON failure path, which
                        // passes a list.
                        callback.onResult(null, false, map.get("ErrorMessage"));
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The session user code is sent as stored; several other methods uppercase it
                // first.
                params.put("UserCode", UserSession.getInstance(context).getUserCode());
                return params;
            }
        };

        request.setTag("FetchOnHoldPlanner");
        addToQueue(request);
    }

    /**
     * Fetches planners for the session user filtered by type and status code. The plain replies
     * "Empty" and "Failed" end early with a null list and that word as message; a JSON array
     * becomes PlannerItems tagged with the type; any other failure gives a null list with "Error"
     * or the transport message.
     */
    public void fetchPlanner(final String type, final String statusCode, final PlannerListCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"FetchPlanner.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", "Planner : " + result);
                        ArrayList<PlannerItem> plannerList = new ArrayList<>();
                        // Here "Empty" counts as failure (flag false), unlike fetchLoans and
                        // fetchServiceForms, where "Empty" is reported as success.
                        switch (result) {
                            case "Empty":
                            case "Failed":
                                callback.onResult(null, false, result);
                                return;
                            default:
                                break;
                        }
                        try {
                            // Every key read without a has() check is required; only
                            // TravelStartTime, TravelEndTime and the four location keys may be
                            // absent.
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                PlannerItem planner = new PlannerItem();
                                planner.setPlannerId(obj.getString("PlannerID"));
                                planner.setPlannerCode(obj.getString("PlannerCode"));
                                // When TravelStartTime or TravelEndTime is missing the setter is
                                // not called and the PlannerItem keeps its default value, whereas
                                // the location keys below fall back to "".
                                if (obj.has("TravelStartTime"))
                                    planner.setTravelStartTime(obj.getString("TravelStartTime"));
                                planner.setStartTime(obj.getString("StartTime"));
                                planner.setEndTime(obj.getString("EndTime"));
                                if (obj.has("TravelEndTime"))
                                    planner.setTravelEndTime(obj.getString("TravelEndTime"));
                                planner.setDescription(obj.getString("Description"));
                                planner.setRequestedBy(obj.getString("RequestedBy"));
                                planner.setAssignee(obj.getString("Assignee"));
                                planner.setProjectCode(obj.getString("ProjectCode"));
                                planner.setJobServiceNo(obj.getString("JobServiceNo"));
                                planner.setServiceFormNo(obj.getString("ServiceFormNo"));
                                planner.setDepartureLocation(obj.getString("DepartureLocation"));
                                planner.setVenue(obj.getString("Venue"));
                                planner.setContactPerson(obj.getString("ContactPerson"));
                                planner.setContactNo(obj.getString("ContactNo"));
                                planner.setRemarks(obj.getString("Remarks"));
                                planner.setPlStatusCode(obj.getString("PLStatusCode"));
                                planner.setStatus(obj.getString("Status"));
                                planner.setCreated(obj.getString("Created"));
                                planner.setCreator(obj.getString("Creator"));
                                planner.setModified(obj.getString("Modified"));
                                planner.setModifier(obj.getString("Modifier"));
                                planner.setDepartureFrom(obj.getString("DepartureFrom"));
                                // The four location fields default to "" when absent, so a reply
                                // without location columns still parses.
                                planner.setTravelStartLocation(obj.has("TravelStartLocation") ? obj.getString("TravelStartLocation") : "");
                                planner.setDepartureTo(obj.getString("DepartureTo"));
                                planner.setPlannerStartLocation(obj.has("PlannerStartLocation") ? obj.getString("PlannerStartLocation") : "");
                                planner.setDepartureDistance(obj.getString("DepartureDistance"));
                                planner.setReturnFrom(obj.getString("ReturnFrom"));
                                planner.setPlannerStopLocation(obj.has("PlannerStopLocation") ? obj.getString("PlannerStopLocation") : "");
                                planner.setReturnTo(obj.getString("ReturnTo"));
                                planner.setTravelStopLocation(obj.has("TravelStopLocation") ? obj.getString("TravelStopLocation") : "");
                                planner.setReturnDistance(obj.getString("ReturnDistance"));
                                // The type argument, also sent as the Type field, is stamped on
                                // every item, and syncStatus starts at "0" for each freshly
                                // fetched planner.
                                planner.setType(type);
                                planner.setSyncStatus("0");
                                plannerList.add(planner);
                            }
                            // The literal "Succeed" is passed as the message; the server's reply
                            // carries no message for this call.
                            callback.onResult(plannerList, true, "Succeed");
                        } catch (Exception ex) {
                            // Catches Exception, so a missing required key or any runtime failure
                            // ends in a null list with "Error".
                            Log.e("ServerRequest", ex.getMessage());
                            callback.onResult(null, false, "Error");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(null, false, map.get("ErrorMessage"));
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserCode", UserSession.getInstance(context).getUserCode());
                // statusCode and type are sent exactly as passed; a null value would go into the
                // body map as null.
                params.put("StatusCode", statusCode);
                params.put("Type", type);
                return params;
            }
        };

        request.setTag("FetchPlanner");
        addToQueue(request);
    }

    /**
     * Loads service forms into column lists: each JSON key gets its own ArrayList and index i in
     * every list is row i, so ServiceFormData receives 46 lists of equal length. "Empty" gives
     * true with null data; parse failure gives false with the localized JSON error; transport
     * failure gives false with the mapped message.
     */
    public void fetchServiceForms(final String attendedBy, final String jobServiceNo, final int dateDifference, final ServiceFormFetchCallback callback) {
        isConnected();
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"FetchServiceForms.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        if (result.equals("Empty")) {
                            // "Empty" is plain text and is matched before parsing; it reports
                            // success with null data and the message "Empty".
                            callback.onResult(true, null, "Empty");
                        } else {
                            // All 46 lists must stay in step: one value per row is added to each,
                            // including defaults for optional keys.
                            ArrayList<String> serviceFormIds = new ArrayList<>();
                            ArrayList<String> serviceFormNos = new ArrayList<>();
                            ArrayList<String> jobServiceNos = new ArrayList<>();
                            ArrayList<String> serviceDates = new ArrayList<>();
                            ArrayList<String> sofNos = new ArrayList<>();
                            ArrayList<String> travelStartTimes = new ArrayList<>();
                            ArrayList<String> travelStopTimes = new ArrayList<>();
                            ArrayList<String> serviceStartTimes = new ArrayList<>();
                            ArrayList<String> serviceStopTimes = new ArrayList<>();
                            ArrayList<String> serviceInformations = new ArrayList<>();
                            ArrayList<String> actions = new ArrayList<>();
                            ArrayList<String> statuses = new ArrayList<>();
                            ArrayList<String> createdList = new ArrayList<>();
                            ArrayList<String> creators = new ArrayList<>();
                            ArrayList<String> modifiedList = new ArrayList<>();
                            ArrayList<String> modifiers = new ArrayList<>();
                            ArrayList<String> attendedByList = new ArrayList<>();
                            ArrayList<String> solvedList = new ArrayList<>();
                            ArrayList<String> solutions = new ArrayList<>();
                            ArrayList<String> supportVias = new ArrayList<>();
                            ArrayList<String> workTypeCodes = new ArrayList<>();
                            ArrayList<String> postponeReasons = new ArrayList<>();
                            ArrayList<String> brandCodes = new ArrayList<>();
                            ArrayList<String> modelCodes = new ArrayList<>();
                            ArrayList<String> serialCodes = new ArrayList<>();
                            ArrayList<String> departureFroms = new ArrayList<>();
                            ArrayList<String> travelStartLocations = new ArrayList<>();
                            ArrayList<String> departureTos = new ArrayList<>();
                            ArrayList<String> serviceStartLocations = new ArrayList<>();
                            ArrayList<String> departureDistances = new ArrayList<>();
                            ArrayList<String> returnFroms = new ArrayList<>();
                            ArrayList<String> serviceStopLocations = new ArrayList<>();
                            ArrayList<String> returnTos = new ArrayList<>();
                            ArrayList<String> travelStopLocations = new ArrayList<>();
                            ArrayList<String> returnDistances = new ArrayList<>();
                            ArrayList<String> complaints = new ArrayList<>();
                            ArrayList<String> customerCodes = new ArrayList<>();
                            ArrayList<String> jsSerialCodes = new ArrayList<>();
                            ArrayList<String> piSerialCodes = new ArrayList<>();
                            ArrayList<String> serviceTypeCodes = new ArrayList<>();
                            ArrayList<String> jsStatusCodes = new ArrayList<>();
                            ArrayList<String> branchCodes = new ArrayList<>();
                            ArrayList<String> hardwareDescriptions = new ArrayList<>();
                            ArrayList<String> brandDescriptions = new ArrayList<>();
                            ArrayList<String> modelsDescriptions = new ArrayList<>();
                            ArrayList<String> branchesDescriptions = new ArrayList<>();
                            try {
                                // Expects a JSON array; the first 25 keys read below are required
                                // and a missing one throws, sending control to the catch.
                                JSONArray jsonArray = new JSONArray(result);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    serviceFormIds.add(obj.getString("ServiceFormID"));
                                    serviceFormNos.add(obj.getString("ServiceFormNo"));
                                    jobServiceNos.add(obj.getString("JobServiceNo"));
                                    serviceDates.add(obj.getString("ServiceDate"));
                                    sofNos.add(obj.getString("SOFNo"));
                                    travelStartTimes.add(obj.getString("TravelStartTime"));
                                    travelStopTimes.add(obj.getString("TravelStopTime"));
                                    serviceStartTimes.add(obj.getString("ServiceStartTime"));
                                    serviceStopTimes.add(obj.getString("ServiceStopTime"));
                                    serviceInformations.add(obj.getString("ServiceInformation"));
                                    actions.add(obj.getString("Action"));
                                    statuses.add(obj.getString("Status"));
                                    createdList.add(obj.getString("Created"));
                                    creators.add(obj.getString("Creator"));
                                    modifiedList.add(obj.getString("Modified"));
                                    modifiers.add(obj.getString("Modifier"));
                                    attendedByList.add(obj.getString("AttendedBy"));
                                    solvedList.add(obj.getString("Solved"));
                                    solutions.add(obj.getString("Solutions"));
                                    supportVias.add(obj.getString("SupportVia"));
                                    workTypeCodes.add(obj.getString("WorkTypeCode"));
                                    postponeReasons.add(obj.getString("PostponeReasons"));
                                    brandCodes.add(obj.getString("BrandCode"));
                                    modelCodes.add(obj.getString("ModelCode"));
                                    serialCodes.add(obj.getString("SerialCode"));
                                    // From here on every key is optional; location columns default
                                    // to "0,0" and the rest to "", so each list still gets exactly
                                    // one entry per row.
                                    departureFroms.add(obj.has("DepartureFrom") ? obj.getString("DepartureFrom") : "");
                                    // "0,0" stands in for a missing location, while the
                                    // non-location columns fall back to "".
                                    travelStartLocations.add(obj.has("TravelStartLocation") ? obj.getString("TravelStartLocation") : "0,0");
                                    departureTos.add(obj.has("DepartureTo") ? obj.getString("DepartureTo") : "");
                                    serviceStartLocations.add(obj.has("ServiceStartLocation") ? obj.getString("ServiceStartLocation") : "0,0");
                                    departureDistances.add(obj.has("DepartureDistance") ? obj.getString("DepartureDistance") : "");
                                    returnFroms.add(obj.has("ReturnFrom") ? obj.getString("ReturnFrom") : "");
                                    serviceStopLocations.add(obj.has("ServiceStopLocation") ? obj.getString("ServiceStopLocation") : "0,0");
                                    returnTos.add(obj.has("ReturnTo") ? obj.getString("ReturnTo") : "");
                                    travelStopLocations.add(obj.has("TravelStopLocation") ? obj.getString("TravelStopLocation") : "0,0");
                                    returnDistances.add(obj.has("ReturnDistance") ? obj.getString("ReturnDistance") : "");
                                    complaints.add(obj.has("Complaint") ? obj.getString("Complaint") : "");
                                    customerCodes.add(obj.has("CustomerCode") ? obj.getString("CustomerCode") : "");
                                    jsSerialCodes.add(obj.has("JSSerialCode") ? obj.getString("JSSerialCode") : "");
                                    piSerialCodes.add(obj.has("PISerialCode") ? obj.getString("PISerialCode") : "");
                                    serviceTypeCodes.add(obj.has("ServiceTypeCode") ? obj.getString("ServiceTypeCode") : "");
                                    jsStatusCodes.add(obj.has("JSStatusCode") ? obj.getString("JSStatusCode") : "");
                                    branchCodes.add(obj.has("BranchCode") ? obj.getString("BranchCode") : "");
                                    hardwareDescriptions.add(obj.has("HardwareDescription") ? obj.getString("HardwareDescription") : "");
                                    brandDescriptions.add(obj.has("BrandDescription") ? obj.getString("BrandDescription") : "");
                                    modelsDescriptions.add(obj.has("ModelsDescription") ? obj.getString("ModelsDescription") : "");
                                    branchesDescriptions.add(obj.has("BranchesDescription") ? obj.getString("BranchesDescription") : "");
                                }
                            } catch (Exception ex) {
                                // A row that cannot be read would leave the lists of different
                                // lengths, so the fetch is reported as failed.
                                Log.e("ServerRequest", ex.getMessage());
                                callback.onResult(false, null, context.getResources().getString(R.string.json_server_error));
                                return;
                            }
                            // All arguments are ArrayList<String>, so a swapped position still
                            // compiles but misplaces a whole column; the order here must follow
                            // the ServiceFormData constructor's parameter order.
                            ServiceFormData serviceFormData = new ServiceFormData(serviceFormIds, serviceFormNos, jobServiceNos,
                                    serviceDates, sofNos, travelStartTimes, travelStopTimes, serviceStartTimes, serviceStopTimes,
                                    serviceInformations, actions, statuses, createdList, creators, modifiedList, modifiers,
                                    attendedByList, solvedList, solutions, supportVias, workTypeCodes, postponeReasons,
                                    brandCodes, modelCodes, serialCodes, departureFroms, travelStartLocations, departureTos,
                                    serviceStartLocations, departureDistances, returnFroms, serviceStopLocations, returnTos,
                                    travelStopLocations, returnDistances, complaints, customerCodes, jsSerialCodes,
                                    piSerialCodes, serviceTypeCodes, jsStatusCodes, branchCodes, hardwareDescriptions,
                                    brandDescriptions, modelsDescriptions, branchesDescriptions);
                            // Reached only when every row was read.
                            callback.onResult(true, serviceFormData, "Succeed");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(false, null, map.get("ErrorMessage"));
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("AttendedBy", attendedBy);
                // The int goes as decimal text; for example 7 is sent as "7".
                params.put("DateDifference", String.valueOf(dateDifference));
                params.put("JobServiceNo", jobServiceNo);
                return params;
            }
        };

        request.setTag("FetchServiceForms");
        addToQueue(request);
    }

    /**
     * Fetches the available users; this request overrides no getParams, so the POST carries an
     * empty body. Any exception while reading gives onResult(null, false); a transport error does
     * the same after the error map is built.
     */
    public void getActiveUsers(final ActiveUsersCallback callback) {
        isConnected();
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"GetUserAvailable.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(final String result) {
                        Log.i("Response", result);
                        // Fully qualified because this class also imports app.model.UserInfo,
                        // which fetchUserData uses; the two UserInfo types are different classes.
                        ArrayList<app.garranor.UserInfo> userList = new ArrayList<>();
                        try {
                            // A null reply skips parsing and still reports success with an empty
                            // list.
                            if (result != null) {
                                JSONArray jsonArray = new JSONArray(result);
                                Log.w("JSONArray", jsonArray.toString());
                                Log.w("JSONArr`ayLength", "" + jsonArray.length());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    app.garranor.UserInfo activeUser = new app.garranor.UserInfo();
                                    // UserCode, UserName and HandphoneNo are all required in each
                                    // row; a missing one fails the whole reply.
                                    activeUser.setCode(obj.getString("UserCode"));
                                    activeUser.setName(obj.getString("UserName"));
                                    activeUser.setPhone(obj.getString("HandphoneNo"));
                                    userList.add(activeUser);
                                }
                            }
                            Log.i("Response", "Done Setup Data");
                            // Reached only after every row was read, so the list is never partial.
                            callback.onResult(userList, true);
                        } catch (Exception ex) {
                            Log.e("Response", ex.getMessage());
                            callback.onResult(null, false);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buildVolleyErrorMap(error);
                        callback.onResult(null, false);
                    }
                });

        request.setTag("GetActiveUserList");
        addToQueue(request);
    }

    /**
     * One entry point for several browse lists: browserName picks the URL query value and, in the
     * switch below, which JSON keys are read into which ProfileRecord slots. The callback gets
     * (success, status word, list); plain "Empty" is success with a null list, "Failed" and "Type
     * Failed" both report "Failed", and a parse error reports "Fail".
     */
    public void fetchBrowser(ProfileRecord filter, String browserName, final ListCallback callback) {

        // browserName is appended as the type query value and also drives the switch below, so
        // both must agree on the same names.
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress") + "FetchBrowser.php?type="+browserName,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }
                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        // Final so the listener's branches share one list; each reply fills a new
                        // one.
                        final ArrayList<ProfileRecord> profileRecords = new ArrayList<>();
                        if (result.equals("Empty")) {
                            callback.onResult(true,"Empty", null);
                        } else if (result.equals("Failed")) {
                            callback.onResult(false,"Failed", null);
                        } else if (result.equals("Type Failed")) {
                            // "Type Failed" is logged separately but reaches the caller with the
                            // same "Failed" word as a plain failure.
                            Log.i("ServerRequest", "Type Failed ");
                            callback.onResult(false,"Failed", null);
                        } else {
                            try {
                                JSONArray jarray;
                                // Each case parses the same reply text into a JSON array and calls
                                // the callback itself; a JSONException in any case jumps to the
                                // shared catch.
                                switch (browserName) {
                                    case "JobServices":
                                    case "InProgressJobServices":
                                        jarray = new JSONArray(result);
                                        for (int i = 0; i <jarray.length(); i++) {
                                            JSONObject obj = jarray.getJSONObject(i);
                                            ProfileRecord profile = new ProfileRecord();
                                            // JobServices and InProgressJobServices rows go into
                                            // subject (JobServiceNo), tag (JobServiceDate),
                                            // quantity (CustomerCode), status (SerialCode), unit
                                            // (Complaint) and version (JSStatusCode); screens
                                            // reading these lists must use the same slots.
                                            profile.setSubject(obj.getString("JobServiceNo"));
                                            profile.setTag(obj.getString("JobServiceDate"));
                                            profile.setQuantity(obj.getString("CustomerCode"));
                                            profile.setStatus(obj.getString("SerialCode"));
                                            profile.setUnit(obj.getString("Complaint"));
                                            profile.setVersion(obj.getString("JSStatusCode"));

                                            profileRecords.add(profile);
                                        }
                                        callback.onResult(true, "Success", profileRecords);

                                        break;
                                    case "ServiceForms":
                                        jarray = new JSONArray(result);
                                        for (int i = 0; i <jarray.length(); i++) {
                                            JSONObject obj = jarray.getJSONObject(i);
                                            ProfileRecord profile = new ProfileRecord();
                                            // ServiceForms rows go into weight (ServiceFormNo),
                                            // width (ServiceDate), subject (JobServiceNo) and year
                                            // (SOFNo); weight is also the slot getParams reads
                                            // back as the ServiceFormNo filter.
                                            profile.setWeight(obj.getString("ServiceFormNo"));
                                            profile.setWidth(obj.getString("ServiceDate"));
                                            profile.setSubject(obj.getString("JobServiceNo"));
                                            profile.setYear(obj.getString("SOFNo"));

                                            profileRecords.add(profile);
                                        }

                                        callback.onResult(true, "Success", profileRecords);

                                        break;
                                    case "Projects":
                                        jarray = new JSONArray(result);
                                        for (int i = 0; i <jarray.length(); i++) {
                                            JSONObject obj = jarray.getJSONObject(i);
                                            ProfileRecord profile = new ProfileRecord();
                                            // Projects rows go into note (ProjectCode), country
                                            // (Description), owner (Remarks), price (ProjectType)
                                            // and quantity (CustomerCode); owner is the slot
                                            // getParams reads back as the ProjectCode filter.
                                            profile.setNote(obj.getString("ProjectCode"));
                                            profile.setCountry(obj.getString("Description"));
                                            profile.setOwner(obj.getString("Remarks"));
                                            profile.setPrice(obj.getString("ProjectType"));
                                            profile.setQuantity(obj.getString("CustomerCode"));
                                            // rate gets the fixed text "Name", not a value from
                                            // the reply.
                                            profile.setRate("Name");

                                            profileRecords.add(profile);
                                        }
                                        callback.onResult(true, "Success", profileRecords);

                                        break;
                                    case "GarraNor":
                                        jarray = new JSONArray(result);
                                        for (int i = 0; i <jarray.length(); i++) {
                                            JSONObject obj = jarray.getJSONObject(i);
                                            ProfileRecord profile = new ProfileRecord();
                                            // The GarraNor case reads twelve keys, all required,
                                            // into unrelated slots, as the trailing comments show.
                                            profile.setEmail(obj.getString("LoanDetailID"));    // LoanDetailID
                                            profile.setGender(obj.getString("LoanCode"));       // LoanCode
                                            profile.setCode(obj.getString("BatchCode"));        // BatchCode
                                            profile.setCountry(obj.getString("Description"));   // Description
                                            profile.setZone(obj.getString("RequestedBy"));      // RequestedBy
                                            profile.setRegion(obj.getString("ItemCode"));       // ItemCode
                                            profile.setStatus(obj.getString("SerialCode"));     // SerialCode
                                            profile.setRemark(obj.getString("BranchCode"));     // BranchCode
                                            profile.setImage(obj.getString("RackCode"));        // RackCode
                                            profile.setType(obj.getString("ShelfCode"));        // ShelfCode
                                            profile.setTitle(obj.getString("BinCode"));         // BinCode
                                            profile.setPhone(obj.getString("Quantity"));        // Quantity

                                            profileRecords.add(profile);
                                        }
                                        callback.onResult(true, "Success", profileRecords);

                                        break;
                                    default:
                                        // For any other browserName each element still yields one
                                        // ProfileRecord, but no fields are set, so callers receive
                                        // only the row count.
                                        jarray = new JSONArray(result);
                                        for (int i = 0; i <jarray.length(); i++) {
                                            JSONObject obj = jarray.getJSONObject(i);
                                            ProfileRecord profile = new ProfileRecord();

                                            profileRecords.add(profile);
                                        }
                                        callback.onResult(true, "Success", profileRecords);

                                        break;
                                }
                            } catch (JSONException ex) {
                                // The map is built so the trace is saved; the callback gets the
                                // fixed word "Fail" rather than the map's message.
                                buildJsonErrorMap(ex);
                                callback.onResult(false,"Fail", null);
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        // This method passes the short message, where most others pass
                        // ErrorMessage.
                        callback.onResult(false,map.get("ShortMessage"), null);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Built each time Volley asks for the body; filter is captured from the method
                // argument and may be null, in which case only UserCode is sent.
                final Map<String, String> params = new HashMap<>();

                params.put("UserCode", UserSession.getInstance(context).getUserCode());
                if (filter!=null) {
                    // DataRange is sent whenever filter is given, as the decimal text of
                    // getCount.
                    params.put("DataRange", ""+filter.getCount());
                    // Overwrites the session UserCode put above whenever the filter carries
                    // a non-empty mobile value. The browse then runs for that code instead of the
                    // logged-in user.
                    if (filter.getMobile()!=null && !filter.getMobile().equals(""))
                        params.put("UserCode", filter.getMobile());
                    // Each optional filter is sent only when non-null and non-empty, so an absent
                    // key means no filter; owner becomes ProjectCode, type becomes JobServiceNo
                    // and weight becomes ServiceFormNo, matching the slots the Projects and
                    // ServiceForms cases fill.
                    if (filter.getOwner()!=null && !filter.getOwner().equals("") && filter.getOwner().isEmpty()==false)
                        params.put("ProjectCode", filter.getOwner());
                    if (filter.getType()!=null && !filter.getType().equals("") && filter.getType().isEmpty()==false)
                        params.put("JobServiceNo", filter.getType());
                    if (filter.getWeight()!=null && !filter.getWeight().equals("") && filter.getWeight().isEmpty()==false)
                        params.put("ServiceFormNo", filter.getWeight());
                }
                return params;
            }
        };

        request.setTag("GetBrowser");
        addToQueue(request);
    }

    /**
     * Asks for the session user's manager. The reply body itself is the result: anything other
     * than "Failed" or "Failed Request" counts as success and is passed through unchanged.
     */
    public void getManager(final ResultCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST,BaseApplication.getServerConfig().get("ServerAddress")+"GetManager.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.i("ServerRequest", "Get Manager : " +result);
                        boolean flag = false;
                        // Only two exact words mean failure; an empty reply or any other text goes
                        // to the caller with true.
                        switch(result) {
                            case "Failed":
                            case "Failed Request":
                                flag = false;
                                break;
                            default:
                                flag = true;
                                break;
                        }
                        callback.onResult(result, flag);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        // Transport errors reuse the same result slot for the long error message,
                        // with false.
                        callback.onResult(map.get("ErrorMessage"), false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();

                // The user code is uppercased before sending, as in most update and submit calls.
                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());

                return params;
            }
        };

        request.setTag("GetManager");
        addToQueue(request);
    }

    /**
     * Closes a planner attendance by sending its stop location, travel stop location and remark.
     * Only the exact reply "Succeed" gives true; every other reply, named or not, is passed
     * through with false.
     */
    public void updateAttendanceEndTime(final JobRecord jobRecord, final ResultCallback callback){

        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"RegisterPlanner.php?submit=updateAttendance",

                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.i("ServerRequest",result+" | aaabbcc ");

                        // The "Failed", "Not Confirm" and "Rejected" cases behave exactly like
                        // default; listing them only records which replies the server is known to
                        // send.
                        switch(result) {
                            case "Succeed":
                                callback.onResult(result, true);
                                break;
                            case "Failed":
                            case "Not Confirm":
                            case "Rejected":
                                callback.onResult(result, false);
                                break;
                            default:
                                callback.onResult(result, false);
                                break;

                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // String.valueOf keeps the log call working when the localized message is
                        // null.
                        Log.e("ServerRequest", String.valueOf(error.getLocalizedMessage()));
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(map.get("ErrorMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());
                params.put("PlannerCode", jobRecord.getJobCode());
                // jobType holds PlannerStopLocation and jobVersion holds TravelStopLocation, the
                // slots fetchOnHoldPlanners and the submit calls fill; jobFeedback holds Remarks.
                params.put("PLStopLoc", jobRecord.getJobType());
                params.put("TvlStopTimeLoc", jobRecord.getJobVersion());
                params.put("Remark", jobRecord.getJobFeedback());
                return params;
            }
        };
        request.setTag("UpdateAttendanceEndtime");
        addToQueue(request);
    }

    /**
     * Posts one status change of a job service. Any reply text counts as success and is passed
     * through as the result; only transport errors give false, with the short message.
     */
    public void updateJobServicesAction(final JobActionRecord jobActionRecord, final ResultCallback callback) {
        isConnected();
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"UpdateJobService.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.i("Response", result);
                        callback.onResult(result, true);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(map.get("ShortMessage"), false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();

                // Every field comes from the JobActionRecord, including UserCode, which is not
                // read from the session here, unlike the planner calls.
                params.put("JobServiceNo",      jobActionRecord.getJobServiceNo());
                params.put("StatusChangeTo",    jobActionRecord.getStatusChangeTo());
                params.put("TargetUserCode",    jobActionRecord.getTargetUserCode());
                params.put("UserCode",          jobActionRecord.getUserCode());
                params.put("Remarks",           jobActionRecord.getRemarks());
                params.put("DeviceVersion",     jobActionRecord.getDeviceVersion());
                params.put("UpdateType",        jobActionRecord.getUpdateType());

                return params;
            }
        };
        request.setTag("UpdateJobServicesJSAction");

        addToQueue(request);
    }

    /**
     * Records a new planner action with the given status. Known reply codes become readable
     * messages, for example "Failed 2" gives ("Failed Update Planner", false) and "No User" gives
     * ("Usercode not Exists on Database", false); any unlisted reply gives ("Error", false).
     */
    public void addActionPlanner(final JobRecord jobRecord, final String status, final ResultCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"RegisterPlanner.php?submit=actionnew",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        // The server's exact text is not passed on; only the mapped message
                        // reaches the caller, so new server codes show up as "Error" until a case
                        // is added here.
                        switch(result) {
                            case "Succeed":
                                callback.onResult("Succeed", true);
                                break;

                            case "Failed 1":
                                callback.onResult("Failed Update Action", false);
                                break;

                            case "Failed 2":
                                callback.onResult("Failed Update Planner", false);
                                break;

                            case "Failed 3":
                                callback.onResult("Failed Update Remark on New Action", false);
                                break;

                            case "No User":
                                callback.onResult("Usercode not Exists on Database", false);
                                break;

                            // default has no break, but as the last label nothing follows it.
                            default:
                                callback.onResult("Error", false);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(map.get("ErrorMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());
                params.put("PlannerCode", jobRecord.getJobCode());
                params.put("PLStatusCode", status);
                // Reads the JobRecord slots filled from planner replies: jobRemark as
                // TravelStartTime, jobLocation as PLStart, jobPriority as PLStop, jobEndDate as
                // TravelStopTime, jobNote as RequestedBy, jobOwner as Assignee, jobDetail as
                // DepartureLoc, jobCategory as Venue, jobAttachment as ProjectCode and jobFeedback
                // as Remark.
                params.put("TravelStartTime", jobRecord.getJobRemark());
                params.put("PLStart", jobRecord.getJobLocation());
                params.put("PLStop", jobRecord.getJobPriority());
                params.put("TravelStopTime", jobRecord.getJobEndDate());
                params.put("RequestedBy", jobRecord.getJobNote());
                params.put("Description", jobRecord.getDescription());
                params.put("Assignee", jobRecord.getJobOwner());
                params.put("DepartureLoc", jobRecord.getJobDetail());
                params.put("Venue", jobRecord.getJobCategory());
                params.put("ContactPerson", jobRecord.getContactPerson());
                params.put("ContactNo", jobRecord.getContactNo());
                params.put("ProjectCode", jobRecord.getJobAttachment());
                params.put("JobServiceNo", jobRecord.getJobServiceNo());
                params.put("ServiceFormNo", jobRecord.getServiceFormNo());
                params.put("Remark", jobRecord.getJobFeedback());

                return params;
            }
        };

        request.setTag("AddActionPlanner");
        addToQueue(request);
    }

    /**
     * Asks whether the session user already has a planner attendance for the configured project.
     * "Empty" maps to true, "Exists" to false, and any other reply passes through with false.
     */
    public void checkAttendance(final ResultCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"CheckPlannerAttendance.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.i("ServerRequest", result);
                        // true here means no attendance was found; callers must read the flag
                        // together with the message to tell "Exists" from an unexpected reply.
                        switch(result) {
                            case "Empty":
                                callback.onResult("Empty", true);
                                break;

                            case "Exists":
                                callback.onResult("Exists", false);
                                break;

                            default:
                                callback.onResult(result, false);
                                break;
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(map.get("ErrorMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());
                // ProjectCode comes from the server configuration map, not from a record, so every
                // check uses the same project.
                params.put("ProjectCode", (String) BaseApplication.getServerConfig().get("ProjectCode"));
                return params;
            }
        };

        request.setTag("CheckAttendance");
        addToQueue(request);
    }

    /**
     * Runs one of three checks chosen by type, each with its own URL, body and reply handling:
     * "Validation" and "CheckServiceFormSolved" add a CheckType query, and any other type asks
     * whether a form exists. All three read from the check fields of serviceFormData and share one
     * tag.
     */
    public void checkServiceForm(final String type, final ServiceFormData serviceFormData, final ServiceFormCheckCallback callback) {
        StringRequest request;
        Log.i("ServerRequest", type);
        isConnected();
        // The switch assigns request in every branch, including default, which is what lets the
        // code after it use the variable.
        switch (type) {
            case "Validation":
                request = new StringRequest(Request.Method.POST,BaseApplication.getServerConfig().get("ServerAddress")+"CheckServiceForm.php?CheckType=Validation",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((String) response);
                            }

                            public void handleResponse(String result) {
                                Log.i("ServerRequest", result);
                                // Java matches case labels regardless of their order, so "Error"
                                // and "Pass" still match although default is written first; every
                                // other reply is a failure with the raw reply in the third
                                // argument.
                                switch(result) {
                                    default:
                                        callback.onResult(false, "Failed", result);
                                        break;

                                    case "Error":
                                        callback.onResult(false, "Error", "");
                                        break;

                                    case "Pass":
                                        // The last case needs no break because nothing follows it
                                        // in the switch.
                                        callback.onResult(true, "Pass", "");
                                }
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                buildVolleyErrorMap(error);
                                // A transport error gives false with two empty strings, the same
                                // shape as a plain negative answer from the other branches.
                                callback.onResult(false, "", "");
                            }
                        })
                {
                    @Override
                    protected Map<String, String> getParams() {
                        final Map<String, String> params = new HashMap<>();
                        params.put("SOFNo", serviceFormData.checkSofNo);
                        params.put("JobServiceNo", serviceFormData.checkJobServiceNo);
                        // isThisJobSolved is sent as "0" only when it is 0; any other value, such
                        // as 2, is sent as "1".
                        params.put("Solved", serviceFormData.isThisJobSolved==0?"0":"1");
                        return params;
                    }
                };
                break;
            case "CheckServiceFormSolved":
                request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"CheckServiceForm.php?CheckType=CheckServiceFormSolved",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((String) response);
                            }

                            public void handleResponse(String result) {
                                Log.i("ServerRequest", "Service Form is "+result);
                                switch(result) {
                                    // The flag is inverted relative to the word: "Solved" gives
                                    // false and "Unsolved" gives true.
                                    case "Solved":
                                        callback.onResult(false, "", "");
                                        break;

                                    case "Unsolved":
                                        callback.onResult(true, "", "");
                                        break;

                                    case "Error":
                                        callback.onResult(false, "Error", "");
                                        break;

                                    default:
                                        // Replies other than the three known words give false with
                                        // "Unknown".
                                        callback.onResult(false, "Unknown", "");
                                        break;
                                }
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                buildVolleyErrorMap(error);
                                callback.onResult(false, "", "");
                            }
                        })
                {
                    @Override
                    protected Map<String, String> getParams() {
                        final Map<String, String> params = new HashMap<>();
                        Log.i("ServerRequest", "JobServiceNo : "+serviceFormData.checkJobServiceNo);
                        params.put("JobServiceNo", serviceFormData.checkJobServiceNo);
                        return params;
                    }
                };
                break;

            default:
                request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"CheckServiceForm.php",
                        new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                handleResponse((String) response);
                            }

                            public void handleResponse(String result) {
                                Log.i("ServiceForm", ""+result);
                                boolean isExist = false;
                                // Only the exact reply "0" gives true; any other text, including
                                // an empty reply, gives false. The log lines beside each branch
                                // show how the two outcomes are worded.
                                if (result.equals("0")) {
                                    Log.i("ServiceFormExist", "Service Form for "+ serviceFormData.checkJobServiceNo+" is not exist");
                                    isExist = true;
                                } else {
                                    isExist = false;
                                    Log.i("ServiceFormExist", "Service Form for "+ serviceFormData.checkJobServiceNo+" is exist");
                                }
                                callback.onResult(isExist, "", "");
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                buildVolleyErrorMap(error);
                                // Same false-with-empty-strings shape as the other branches, so a
                                // network failure looks like a negative answer unless the caller
                                // checks the error log.
                                callback.onResult(false, "", "");
                            }
                        })
                {
                    @Override
                    protected Map<String, String> getParams() {
                        final Map<String, String> params = new HashMap<>();
                        params.put("JobServiceNo", serviceFormData.checkJobServiceNo);
                        return params;
                    }
                };
                break;
        }

        // All three variants share this tag, so anything addressing requests by tag treats them as
        // one kind.
        request.setTag("CheckServiceFormExist");
        addToQueue(request);
    }

    /**
     * Creates a service form for a job service. The reply is a JSON array whose element 0 carries
     * Result and Message: "Succeed" returns the filled ServiceFormData, "HasForm" returns null
     * with true, and any other Result returns null with false. Parse failures save the trace
     * through FieldServiceDatabase directly and report "SQL Exception".
     */
    public void createServiceForm(final String jobServiceNo, final String isThisJobSolved, final ServiceFormCreateCallback callback) {
        Log.i("ServerRequest", "Creating New Service Form");
        isConnected();
        // "?ver=new" picks the create action of the script that updateServiceForm and
        // deleteServiceForm reach with other ver values.
        String urlSuffixId = "?ver=new";
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"RegisterServiceForm.php"+urlSuffixId,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.i("ServerRequest", result);
                        // A fresh object per reply; the loop below overwrites its fields rather
                        // than creating one per element.
                        ServiceFormData serviceFormData = new ServiceFormData();
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            if (jsonArray.getJSONObject(0).getString("Result").equals("Succeed")) {
                                // On "Succeed" every element of the array goes through this loop,
                                // refilling the same ServiceFormData, so the last element's values
                                // win; onResult fires once per reply, with element 0's Message.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    serviceFormData.serviceFormNo = obj.getString("ServiceFormNo");
                                    // State, IsThisJobSolved and Solved must be decimal text; for
                                    // example "1" becomes 1 through Integer.valueOf.
                                    serviceFormData.submitBehaviour = Integer.valueOf(obj.getString("State"));
                                    serviceFormData.isThisJobSolved = Integer.valueOf(obj.getString("IsThisJobSolved"));
                                    serviceFormData.solved = Integer.valueOf(obj.getString("Solved"));
                                    serviceFormData.jobServiceNo = obj.getString("JobServiceNo");
                                    // complaint and serviceInformation are both set from the same
                                    // ServiceInformation key.
                                    serviceFormData.complaint = serviceFormData.serviceInformation = obj.getString("ServiceInformation");
                                    serviceFormData.serviceDate = obj.getString("ServiceDate");
                                    serviceFormData.travelStartTime = obj.getString("TravelStartTime");
                                    serviceFormData.travelStartLoc = obj.getString("TravelStartLocation");
                                    serviceFormData.startTime = obj.getString("ServiceStartTime");
                                    serviceFormData.startTimeLoc = obj.getString("ServiceStartLocation");
                                    serviceFormData.stopTime = obj.getString("ServiceStopTime");
                                    serviceFormData.stopTimeLoc = obj.getString("ServiceStopLocation");
                                    serviceFormData.travelStopTime = obj.getString("TravelStopTime");
                                    serviceFormData.travelStopLoc = obj.getString("TravelStopLocation");
                                    serviceFormData.worktypeCode = obj.getString("WorkTypeCode");
                                    serviceFormData.sofNo = obj.getString("SOFNo");
                                    serviceFormData.targetUser = obj.getString("TargetUser");
                                    serviceFormData.status = obj.getString("StatusSelected");
                                    serviceFormData.action = obj.getString("Action");
                                    // IsTravelRecord falls back to 0 when the key is absent or an
                                    // empty string; FormOrder on the next line also treats JSON
                                    // null as 0.
                                    serviceFormData.isTravelRecord = (obj.has("IsTravelRecord") && !obj.getString("IsTravelRecord").equals("")) ? obj.getInt("IsTravelRecord") : 0;
                                    serviceFormData.formOrder = (obj.has("FormOrder") && obj.isNull("FormOrder") == false && !obj.getString("FormOrder").equals("")) ? obj.getInt("FormOrder") : 0;
                                }
                                callback.onResult(serviceFormData, true, jsonArray.getJSONObject(0).getString("Message"));
                            } else if (jsonArray.getJSONObject(0).getString("Result").equals("HasForm")) {
                                // "HasForm" is reported as success with null data, so callers need
                                // the null check to know that no new form was made.
                                callback.onResult(null, true, jsonArray.getJSONObject(0).getString("Message"));
                            } else {
                                callback.onResult(null, false, jsonArray.getJSONObject(0).getString("Message"));
                            }
                        } catch (JSONException ex) {
                            // This path does not use buildJsonErrorMap; it saves a trace formatted
                            // from a SpannableString and reports a fixed message.
                            StringWriter strW = new StringWriter();

                            FieldServiceDatabase fsb = new FieldServiceDatabase(context);
                            ex.printStackTrace();
                            ex.printStackTrace(new PrintWriter(strW));
                            //Set message to be Saved
                            fsb.saveError(TextFormatter.format(new SpannableString(strW.toString())));
                            fsb.close();
                            callback.onResult(null, false, "SQL Exception");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(null, false, map.get("ErrorMessage"));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                // UserCode is put again further down with the same session value; HashMap keeps
                // one entry, so the second put changes nothing. Here the code is sent as stored,
                // not uppercased.
                params.put("UserCode", UserSession.getInstance(context).getUserCode());
                params.put("IsThisJobSolved", isThisJobSolved);
                params.put("JobServiceNo", jobServiceNo);
                // DeviceInfo comes from BaseApplication, unlike submitAttendance, which takes it
                // from the JobRecord.
                params.put("DeviceInfo", BaseApplication.deviceInfo);
                String IMEI = getDeviceId();
                Log.i("ServerRequest", "IMEI"+IMEI);
                params.put("IMEI", IMEI);
                params.put("UserCode", UserSession.getInstance(context).getUserCode());
                params.put("Model", Build.MODEL);
                params.put("Manufacturer", Build.MANUFACTURER.toUpperCase());
                // Formed as "Android ", the release string, a space and VersionUtil's name for the
                // SDK level; release "10" gives "Android 10 " followed by that name.
                String androidOS = "Android " + Build.VERSION.RELEASE + " " + VersionUtil.getVersionName(Build.VERSION.SDK_INT);
                params.put("OS", androidOS);
                // AppsVersionID and AppsVersion are fixed literals here, in fetchUserData and in
                // updateServiceForm; a change has to be made in all three places to keep the
                // fields consistent.
                params.put("AppsVersionID", String.valueOf(73));
                params.put("AppsVersion", "1.17 Build 11411");
                return params;
            }
        };

        request.setTag("CreateNewServiceForm");
        addToQueue(request);
    }

    /**
     * Deletes several planners in one request by sending their codes as one JSON array string. The
     * reply must be a JSON array of exactly one object, whose Result and Message decide the
     * callback; a reply that is not JSON is passed through raw with false.
     */
    public void deletePlanner(final ArrayList<String> plannerCodes, final String projectCode, final ResultCallback callback) {
        Log.d("ServerRequest", "delete planner");
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")
                +"RegisterPlanner.php?submit=delete",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.d("ServerRequest", result);
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // Only a one-element array reaches a callback; an empty array or one
                            // with several elements produces no callback at all.
                            if (jsonArray.length()==1) {
                                for (int i=0; i<jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    // A missing Result key counts as failure; Message is read in
                                    // both branches, and a missing Message throws into the catch.
                                    if (obj.has("Result") && obj.getString("Result").equals("Succeed"))
                                        callback.onResult(obj.getString("Message"), true);
                                    else callback.onResult(obj.getString("Message"), false);
                                }
                            }
                        } catch (JSONException ex) {
                            // On a parse failure the raw reply text becomes the message.
                            callback.onResult(result, false);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("ServerRequest", String.valueOf(error.getLocalizedMessage()));
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(map.get("ErrorMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams()  {
                final Map<String, String> params = new HashMap<>();
                final JSONArray jArray = new JSONArray();
                // Codes go into a JSONArray so the whole list travels in one form field; codes
                // "P1" and "P2" are sent as the text ["P1","P2"].
                for (String plannerCode : plannerCodes) { jArray.put(plannerCode); }
                params.put("PlannerCode", jArray.toString());
                params.put("ProjectCode", projectCode);
                // UserCode is uppercased here, while ProjectCode is sent as passed.
                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());

                return params;
            }
        };

        request.setTag("DeletePlanner");
        addToQueue(request);
    }

    /**
     * Deletes several service forms in one request, with the same one-element reply rule as
     * deletePlanner; transport errors report the short message rather than the long one.
     */
    public void deleteServiceForm(final ArrayList<String> serviceNoList, final ResultCallback callback) {
        isConnected();
        final String suffix = "?ver=delete";
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"RegisterServiceForm.php"+suffix,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.d("ServerRequest", result);
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            // As in deletePlanner, replies with zero or several elements lead to
                            // no callback.
                            if (jsonArray.length()==1) {
                                for (int i=0; i<jsonArray.length(); i++) {
                                    JSONObject obj = jsonArray.getJSONObject(i);
                                    if (obj.has("Result") && obj.getString("Result").equals("Succeed"))
                                        callback.onResult(obj.getString("Message"), true);
                                    else callback.onResult(obj.getString("Message"), false);
                                }
                            }
                        } catch (JSONException ex) {
                            callback.onResult(result, false);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(map.get("ShortMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                final JSONArray jArray = new JSONArray();
                // Numbers are packed into a JSON array string in the single ServiceFormNo field;
                // an empty list sends "[]".
                for (String serviceNo : serviceNoList) { jArray.put(serviceNo); }
                params.put("ServiceFormNo", jArray.toString());
                return params;
            }
        };

        request.setTag("DeleteServiceForm");
        addToQueue(request);
    }

    /**
     * Loads the session user's on-hold service forms. Element 0's Result decides: "Succeed" turns
     * every element into its own ServiceFormData, "Empty" gives null with true, anything else
     * gives null with false and element 0's Message; parse failures save the trace and report a
     * fixed message.
     */
    public void fetchOnHoldServiceForms(final HoldFormsCallback callback) {
        isConnected();
        // The bare "?ver" query separates this call from fetchServiceForms, which posts to the
        // same script without a query.
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"FetchServiceForms.php?ver",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        ArrayList<ServiceFormData> serviceFormDataList = new ArrayList<>();
                        try {
                            JSONArray arr = new JSONArray(result);
                            // Element 0 carries Result and is also parsed as a form on success, so
                            // it must contain every required form key as well.
                            if (arr.getJSONObject(0).getString("Result").equals("Succeed")) {

                                for (int i = 0; i < arr.length(); i++) {
                                    JSONObject obj = arr.getJSONObject(i);
                                    ServiceFormData serviceFormData = new ServiceFormData();

                                    serviceFormData.serviceFormNo = obj.getString("ServiceFormNo");     // ServiceFormNo
                                    // Solved and State must be decimal text for Integer.valueOf.
                                    serviceFormData.solved = Integer.valueOf(obj.getString("Solved"));    // Solved
                                    serviceFormData.jobServiceNo = obj.getString("JobServiceNo");      // JobServiceNo
                                    serviceFormData.submitBehaviour = Integer.valueOf(obj.getString("State"));      // State
                                    serviceFormData.complaint = serviceFormData.serviceInformation = obj.getString("ServiceInformation"); // ServiceInformation
                                    serviceFormData.serviceDate = obj.getString("ServiceDate");       // ServiceDate
                                    serviceFormData.travelStartTime = obj.getString("TravelStartTime");    // TravelStart Time
                                    serviceFormData.travelStartLoc = obj.getString("TravelStartLocation"); // TravelStart Loc
                                    serviceFormData.startTime = obj.getString("ServiceStartTime");   // ServiceStart Time
                                    serviceFormData.startTimeLoc = obj.getString("ServiceStartLocation"); // ServiceStart Loc
                                    serviceFormData.stopTime = obj.getString("ServiceStopTime");    // ServiceStop Time
                                    serviceFormData.stopTimeLoc = obj.getString("ServiceStopLocation"); // ServiceStop Loc
                                    serviceFormData.travelStopTime = obj.getString("TravelStopTime");     // TravelStop Time
                                    serviceFormData.travelStopLoc = obj.getString("TravelStopLocation");  // TravelStop Loc
                                    serviceFormData.worktypeCode = obj.getString("WorkTypeCode");       // WorkTypeCode
                                    serviceFormData.sofNo = obj.getString("SOFNo");             // SOFNo
                                    serviceFormData.targetUser = obj.getString("TargetUser");         // TargetUser
                                    serviceFormData.status = obj.getString("StatusSelected");     // StatusSelected
                                    serviceFormData.action = obj.getString("Action");             // Action
                                    // Both fields fall back to 0 when the key is absent, JSON null
                                    // or an empty string; otherwise getInt reads a number or
                                    // numeric text.
                                    serviceFormData.isTravelRecord = ((obj.has("IsTravelRecord") && obj.isNull("IsTravelRecord") == false) && (!obj.getString("IsTravelRecord").equals(""))) ? obj.getInt("IsTravelRecord") : 0;
                                    serviceFormData.formOrder = (obj.has("FormOrder") && obj.isNull("FormOrder") == false && !obj.getString("FormOrder").equals("")) ? obj.getInt("FormOrder") : 0;

                                    serviceFormDataList.add(serviceFormData);
                                }
                                Log.i("ServerRequest", "Num of data"+serviceFormDataList.size());
                                callback.onResult(serviceFormDataList, true, "On Hold Service Forms loaded");
                            } else if (arr.getJSONObject(0).getString("Result").equals("Empty")){
                                // The message passed here is element 0's Result text, that is
                                // "Empty", not its Message.
                                callback.onResult(null, true, arr.getJSONObject(0).getString("Result"));
                            } else
                                callback.onResult(null, false, arr.getJSONObject(0).getString("Message"));
                        } catch (JSONException ex) {
                            StringWriter strW = new StringWriter();
                            FieldServiceDatabase fsb = new FieldServiceDatabase(context);
                            ex.printStackTrace();
                            ex.printStackTrace(new PrintWriter(strW));
                            fsb.saveError(TextFormatter.format(new SpannableString(strW.toString())));
                            fsb.close();
                            // Like createServiceForm, this path saves the trace directly instead
                            // of through buildJsonErrorMap.
                            callback.onResult(null, false, "Failed to save data from server");
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(null, false, map.get("ErrorMessage"));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("UserCode", UserSession.getInstance(context).getUserCode());
                return params;
            }
        };

        request.setTag("FetchOnHoldServiceForm");
        addToQueue(request);
    }

    /**
     * Logs a user in and gathers their roles, function roles and subordinates. The reply is one
     * JSON object holding arrays under user, roles, function_roles and subordinates. The callback
     * receives (UserInfo or null, result word, message, success).
     */
    public void fetchUserData(final String username, final String password, final LoginCallback callback){
        isConnected();
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"FetchUserData.php?login=enter",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }
                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        try {
                            String message;
                            String loginMessage;

                            JSONObject responseObj;
                            responseObj = new JSONObject(result);
                            // An absent key gives null; a key that is present but not an array
                            // throws JSONException and ends in the JSON error path.
                            final JSONArray userRows = responseObj.has("user") ? responseObj.getJSONArray("user") : null;
                            final JSONArray roleRows = responseObj.has("roles") ? responseObj.getJSONArray("roles") : null;
                            final JSONArray functionRoleRows = responseObj.has("function_roles") ? responseObj.getJSONArray("function_roles") : null;
                            final JSONArray subordinateRows = responseObj.has("subordinates") ? responseObj.getJSONArray("subordinates") : null;

                            UserInfo userData = new UserInfo();
                            // Login succeeds when both the user and roles arrays are present and
                            // user[0].Result is "Succeed". Any other user[0].Result fails it with
                            // that Result and user[0]'s Message.
                            if ((userRows!=null) && (roleRows!=null)) {
                                // An empty user array makes getJSONObject(0) throw, which also
                                // ends in the JSON error path with "Failed".
                                if (userRows.getJSONObject(0).getString("Result").equals("Succeed")) {
                                    JSONObject login_jobj = userRows.getJSONObject(0);
                                    // Each profile field is set only when its key is present;
                                    // missing keys leave UserInfo's default values in place.
                                    if (login_jobj.has("UserCode")) userData.userCode                 = login_jobj.getString("UserCode");
                                    if (login_jobj.has("UserName")) userData.username                 = login_jobj.getString("UserName");
                                    if (login_jobj.has("UserType")) userData.userType                 = login_jobj.getString("UserType");
                                    if (login_jobj.has("Department")) userData.department             = login_jobj.getString("Department");
                                    if (login_jobj.has("BranchCode")) userData.branchCode             = login_jobj.getString("BranchCode");
                                    if (login_jobj.has("UserWorkLocationCode")) userData.workLocation = login_jobj.getString("UserWorkLocationCode");
                                } else {
                                    JSONObject failed = userRows.getJSONObject(0);
                                    // Message is optional here and defaults to "Unknown error
                                    // occured".
                                    callback.onResult(null, failed.getString("Result"), failed.has("Message") ? failed.getString("Message") : "Unknown error occured", false);
                                    return;
                                }
                                // roleID is built only for the log line; roles
                                // [{RoleID:"A"},{RoleID:"B"}] put A and B in userData.roles and
                                // log "A, B, ".
                                StringBuilder roleID = new StringBuilder();
                                // An empty roles array throws at getJSONObject(0); when the first
                                // row lacks RoleID no roles are collected and the login still
                                // succeeds.
                                if(roleRows.getJSONObject(0).has("RoleID")){
                                    for (int i = 0; i < roleRows.length(); i++) {
                                        JSONObject role_jobj = roleRows.getJSONObject(i);
                                        roleID.append(role_jobj.getString("RoleID"));
                                        roleID.append(", ");
                                        if (role_jobj.has("RoleID")) userData.roles.add(role_jobj.getString("RoleID"));
                                    }
                                    Log.i("ServerRequest", "RoleID: "+ roleID);
                                }
                                // function_roles is optional; when present, the first row must
                                // have FunctionID for any to be collected, and rows without it are
                                // skipped.
                                if (functionRoleRows!=null && functionRoleRows.getJSONObject(0).has("FunctionID")) {
                                    for (int i = 0; i < functionRoleRows.length(); i++) {
                                        JSONObject function_jobj = functionRoleRows.getJSONObject(i);
                                        if (function_jobj.has("FunctionID")) userData.functionRoles.add(function_jobj.getString("FunctionID"));
                                    }
                                }
                                // The gate checks ResourceCode in the first row, but the values
                                // collected are each row's UserCode; rows without UserCode are
                                // skipped.
                                if (subordinateRows!=null && subordinateRows.getJSONObject(0).has("ResourceCode")) {
                                    for (int i = 0; i < subordinateRows.length(); i++) {
                                        JSONObject subordinate_jobj = subordinateRows.getJSONObject(i);
                                        if (subordinate_jobj.has("UserCode")) userData.subordinates.add(subordinate_jobj.getString("UserCode"));
                                    }
                                }

                                // The result word is empty and the message "Succeed" on success,
                                // whereas failures put the server's Result in the second argument.
                                callback.onResult(userData, "","Succeed",true);
                            } else {
                                Log.i("ServerRequest", "Login failed");
                                // Re-parses the same text to read top-level Result and Message; a
                                // reply {"Result":"Failed","Message":"x"} with no user or roles
                                // arrays gives onResult(null, "Failed", "x", false).
                                responseObj = new JSONObject(result);
                                message = responseObj.has("Message")?responseObj.getString("Message"):"Unknown error occured";
                                loginMessage = responseObj.has("Result")?responseObj.getString("Result"):"Error";
                                callback.onResult(null, loginMessage,message,false);
                            }
                        } catch (JSONException ex) {
                            Map<String, String> map = buildJsonErrorMap(ex);
                            // Parse failures report the fixed word "Failed" and the localized JSON
                            // error text.
                            callback.onResult(null, "Failed", map.get("ErrorMessage"), false);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        // Transport errors pass the short message as the result word and the long
                        // one as the message.
                        callback.onResult(null, map.get("ShortMessage"), map.get("ErrorMessage"), false);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The key is lowercase "usercode" here, unlike "UserCode" elsewhere, and the value
                // is uppercased; the password is sent exactly as given.
                params.put("usercode", username.toUpperCase());
                params.put("password", password);
                String IMEI = getDeviceId();
                Log.i("ServerRequest", "IMEI: "+ IMEI);
                params.put("IMEI", IMEI);
                params.put("Model", Build.MODEL);
                params.put("Manufacturer", Build.MANUFACTURER.toUpperCase());
                String androidOS = "Android " + Build.VERSION.RELEASE + " " + VersionUtil.getVersionName(Build.VERSION.SDK_INT);
                params.put("OS", androidOS);
                params.put("AppsVersionID", String.valueOf(73));
                params.put("AppsVersion", "1.17 Build 11411");
                // The log line lists the device fields but not the user code or password.
                Log.i("ServerRequest", "Login Info : "
                        + params.get("IMEI")+" | "+params.get("Model")+" | "+params.get("Manufacturer")+ " | "
                        + params.get("OS")+" | "+params.get("AppsVersionID"));

                return params;
            }
        };

        request.setTag("FetchUserData");
        addToQueue(request);
    }

    /**
     * Starts a new planner attendance from the record's start fields. The reply is a JSON array
     * whose element 0 alone is read: on "Succeed" it becomes a new JobRecord using the same slot
     * mapping as fetchOnHoldPlanners, otherwise its Message is passed with false.
     */
    public void submitAttendance(final JobRecord jobRecord, final PlannerFormCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress") +"RegisterPlanner.php?submit=newattendance",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        try {
                            JobRecord currentJobRecord = new JobRecord();
                            JSONArray arr = new JSONArray(result);
                            // Only element 0 is read; an empty array throws and ends in the JSON
                            // error path.
                            JSONObject obj = arr.getJSONObject(0);
                            if (obj.getString("Result").equals("Succeed")) {
                                currentJobRecord.setJobCode(obj.getString("PlannerCode"));
                                currentJobRecord.setJobRemark(obj.getString("TravelStartTime"));
                                currentJobRecord.setJobStartDate(obj.getString("TravelStartLocation"));
                                currentJobRecord.setJobCreatedBy("");
                                currentJobRecord.setJobLocation(obj.getString("StartTime"));
                                currentJobRecord.setJobCustomer(obj.getString("PlannerStartLocation"));
                                currentJobRecord.setJobDeadline("");
                                currentJobRecord.setJobPriority(obj.getString("EndTime"));
                                currentJobRecord.setJobType(obj.getString("PlannerStopLocation"));
                                currentJobRecord.setJobSite("");
                                currentJobRecord.setJobEndDate(obj.getString("TravelEndTime"));
                                currentJobRecord.setJobVersion(obj.getString("TravelStopLocation"));
                                currentJobRecord.setJobPhone("");
                                currentJobRecord.setJobNote(obj.getString("RequestedBy"));
                                currentJobRecord.setDescription(obj.getString("Description"));
                                currentJobRecord.setJobOwner(obj.getString("Assignee"));
                                currentJobRecord.setJobDetail(obj.getString("DepartureLocation"));
                                currentJobRecord.setJobCategory(obj.getString("Venue"));
                                currentJobRecord.setContactPerson(obj.getString("ContactPerson"));
                                currentJobRecord.setContactNo(obj.getString("ContactNo"));
                                currentJobRecord.setJobAttachment(obj.getString("ProjectCode"));
                                currentJobRecord.setJobServiceNo(obj.getString("JobServiceNo"));
                                currentJobRecord.setServiceFormNo(obj.getString("ServiceFormNo"));
                                currentJobRecord.setJobFeedback(obj.getString("Remarks"));
                                currentJobRecord.setJobSignature(obj.getString("Created"));
                                // "null" catches a JSON null, which getString returns as that
                                // text; "" also gives 0, and other values must be decimal text.
                                currentJobRecord.setSubmitState(obj.getString("State").equals("") || obj.getString("State").equals("null") ? 0 : Integer.valueOf(obj.getString("State")));
                                // isTravelRecord is always 0 here and FormOrder is not read, unlike
                                // submitPlanner.
                                currentJobRecord.setIsTravelRecord(0);
                                Log.i("ServerRequest", "PlannerCode : " + currentJobRecord.getJobCode()
                                        + "|Message : " + obj.getString("Message")
                                        + " | Created on : " + currentJobRecord.getJobSignature());
                                // The record built from the reply, not the one passed in, goes to
                                // the caller, so server-assigned values such as PlannerCode and
                                // Created come from the reply.
                                callback.onResult(currentJobRecord, obj.getString("Message"), true);
                            } else {
                                Log.i("ServerRequest", obj.getString("Message"));
                                callback.onResult(null, obj.getString("Message"), false);
                            }
                        } catch (JSONException ex) {
                            Map<String, String> map = buildJsonErrorMap(ex);
                            callback.onResult(null, map.get("ErrorMessage"), false);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(null, map.get("ErrorMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();

                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());
                // Reads the start-side slots: jobStartDate as travel start location and
                // jobCustomer as planner start location, the same slots filled from replies.
                params.put("TvlStartTimeLoc", jobRecord.getJobStartDate());
                params.put("PLStartLoc", jobRecord.getJobCustomer());
                // RequestedBy is always the uppercased session user here, not the record's jobNote
                // slot as in updatePlanner.
                params.put("RequestedBy", UserSession.getInstance(context).getUserCode().toUpperCase());
                params.put("Description", jobRecord.getDescription());
                params.put("Assignee", jobRecord.getJobOwner());
                params.put("DepartureLoc", jobRecord.getJobDetail());
                params.put("Venue", jobRecord.getJobCategory());
                params.put("ContactPerson", jobRecord.getContactPerson());
                params.put("ContactNo", jobRecord.getContactNo());
                params.put("ProjectCode", jobRecord.getJobAttachment());
                params.put("JobServiceNo", jobRecord.getJobServiceNo());
                params.put("ServiceFormNo", jobRecord.getServiceFormNo());
                params.put("Remark", jobRecord.getJobFeedback());

                String IMEI = getDeviceId();
                Log.i("IMEI", IMEI + " Length : " + IMEI.length());
                params.put("IMEI", IMEI);
                // Map is always sent as an empty string.
                params.put("Map", "");
                // DeviceInfo comes from the record here, while createServiceForm and submitPlanner
                // use BaseApplication.deviceInfo.
                params.put("DeviceInfo", jobRecord.getDeviceInfo());
                // State is submitState as decimal text.
                params.put("State", String.valueOf(jobRecord.getSubmitState()));
                return params;
            }
        };

        request.setTag("SubmitAttendance");
        addToQueue(request);
    }

    /**
     * Uploads an error text for the session user. The reply is a JSON object with Status,
     * StatusMessage and MailStatus, all three required; Status "Ok" gives true, "Failed" gives
     * false, and any other status gives "Error" with false.
     */
    public void submitErrorMessage(final String errorMessage, final ResultCallback callback) {
        isConnected();
        String urlSuffix = "";
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"RegisterErrorReport.php"+urlSuffix,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        // Declared before the try so the switch after it can use the parsed
                        // values; the catch returns, so the switch only runs after a full parse.
                        String status="", statusMessage="", mailStatus="";
                        Log.i("ServerRequest", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            status = jsonObject.getString("Status");
                            statusMessage = jsonObject.getString("StatusMessage");
                            mailStatus = jsonObject.getString("MailStatus");
                        } catch (JSONException ex) {
                            Map<String, String> map = buildJsonErrorMap(ex);
                            callback.onResult(map.get("ErrorMessage"), false);
                            return;
                        }
                        // MailStatus is read and logged but not passed to the caller.
                        Log.i("ServerRequest", "Mail Status : "+mailStatus);
                        switch(status) {
                            case "Ok":
                                callback.onResult(statusMessage, true);
                                break;

                            case "Failed":
                                callback.onResult(statusMessage, false);
                                break;

                            default:
                                callback.onResult("Error", false);
                                break;
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(map.get("ErrorMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                // A null message is sent as an empty string so the form field is always present.
                params.put("ErrorMsg", errorMessage==null?"":errorMessage);
                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());
                return params;
            }
        };
        request.setTag("SubmitErrorMessage");
        addToQueue(request);
    }

    /**
     * Registers a loan unit against a service form. Every reply reports true: a reply of "Failed"
     * is passed on as the message and any other reply as an empty message. Only transport errors
     * give false.
     */
    public void submitLoan(final String serviceFormNo, final String loanDetailId, final String userCode, final ResultCallback callback) {
        isConnected();
        // "?Register=" adds an empty Register query value to the URL.
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"RegisterLoanUnit.php?Register=",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.i("ServerRequest", "SubmitLoan : " + result);
                        switch(result) {
                            case "Failed":
                                callback.onResult(result, true);
                                break;

                            default:
                                callback.onResult("", true);
                                break;
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buildVolleyErrorMap(error);
                        callback.onResult("", false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("ServiceFormNo", serviceFormNo);
                params.put("LoanDetailID", loanDetailId);
                // userCode comes from the caller, not from the session.
                params.put("UserCode", userCode);
                return params;
            }
        };
        request.setTag("SubmitLoan");
        addToQueue(request);
    }

    /**
     * Creates a new planner for the session user with the given status. The reply is read like
     * submitAttendance's, but FormOrder and IsTravelRecord are also taken from it, each falling
     * back to 0 when absent, JSON null or empty.
     */
    public void submitPlanner(final int distance, final String status, final PlannerFormCallback callback) {
        Log.i("ServerRequest", "Submit Planner");
        // "ver=1" is part of the query together with submit=new.
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")
                +"RegisterPlanner.php?submit=new&ver=1",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        try {
                            JobRecord currentJobRecord = new JobRecord();
                            JSONArray arr = new JSONArray(result);
                            JSONObject obj = arr.getJSONObject(0);
                            if (obj.getString("Result").equals("Succeed")) {
                                currentJobRecord.setJobCode(obj.getString("PlannerCode"));
                                currentJobRecord.setJobRemark(obj.getString("TravelStartTime"));
                                currentJobRecord.setJobStartDate(obj.getString("TravelStartLocation"));
                                currentJobRecord.setJobCreatedBy("");
                                currentJobRecord.setJobLocation(obj.getString("StartTime"));
                                currentJobRecord.setJobCustomer(obj.getString("PlannerStartLocation"));
                                currentJobRecord.setJobDeadline("");
                                currentJobRecord.setJobPriority(obj.getString("EndTime"));
                                currentJobRecord.setJobType(obj.getString("PlannerStopLocation"));
                                currentJobRecord.setJobSite("");
                                currentJobRecord.setJobEndDate(obj.getString("TravelEndTime"));
                                currentJobRecord.setJobVersion(obj.getString("TravelStopLocation"));
                                currentJobRecord.setJobPhone("");
                                currentJobRecord.setJobNote(obj.getString("RequestedBy"));
                                currentJobRecord.setDescription(obj.getString("Description"));
                                currentJobRecord.setJobOwner(obj.getString("Assignee"));
                                currentJobRecord.setJobDetail(obj.getString("DepartureLocation"));
                                currentJobRecord.setJobCategory(obj.getString("Venue"));
                                currentJobRecord.setContactPerson(obj.getString("ContactPerson"));
                                currentJobRecord.setContactNo(obj.getString("ContactNo"));
                                currentJobRecord.setJobAttachment(obj.getString("ProjectCode"));
                                currentJobRecord.setJobServiceNo(obj.getString("JobServiceNo"));
                                currentJobRecord.setServiceFormNo(obj.getString("ServiceFormNo"));
                                currentJobRecord.setJobFeedback(obj.getString("Remarks"));
                                currentJobRecord.setJobSignature(obj.getString("Created"));
                                currentJobRecord.setSubmitState(obj.getString("State").equals("") || obj.getString("State").equals("null") ? 0 : Integer.valueOf(obj.getString("State")));
                                // Same fallback rule as fetchOnHoldPlanners: absent, JSON null and
                                // "" all give 0, and other values must be a number or numeric
                                // text.
                                currentJobRecord.setFormOrder((obj.has("FormOrder") && obj.isNull("FormOrder") == false && !obj.getString("FormOrder").equals("")) ? obj.getInt("FormOrder") : 0);
                                currentJobRecord.setIsTravelRecord((obj.has("IsTravelRecord") && obj.isNull("IsTravelRecord") == false && !obj.getString("IsTravelRecord").equals("")) ? obj.getInt("IsTravelRecord") : 0);
                                Log.i("ServerRequest", "PlannerCode : " + currentJobRecord.getJobCode()
                                        + "|Message : " + obj.getString("Message")
                                        + " | Created on : " + currentJobRecord.getJobSignature());
                                // As in submitAttendance, the caller gets the record built from
                                // the reply together with element 0's Message.
                                callback.onResult(currentJobRecord, obj.getString("Message"), true);
                            } else {
                                Log.i("ServerRequest", obj.getString("Message"));
                                callback.onResult(null, obj.getString("Message"), false);
                            }
                        } catch (JSONException ex) {
                            Map<String, String> map = buildJsonErrorMap(ex);
                            callback.onResult(null, map.get("ErrorMessage"), false);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(null, map.get("ErrorMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();

                // The body is only UserCode, PLStatusCode, DeviceInfo and IMEI; the server fills
                // in the rest of the new planner.
                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());
                params.put("PLStatusCode", status);

                params.put("DeviceInfo", BaseApplication.deviceInfo);
                String IMEI = getDeviceId();
                Log.i("ServerRequest", "IMEI: "+ IMEI);
                params.put("IMEI", IMEI);

                return params;
            }
        };

        request.setTag("SubmitPlanner");
        addToQueue(request);
    }

    /**
     * Changes a loan line's status. The status travels in the UpdateLoan query value of the URL
     * while LoanDetailID and ServiceFormNo go in the body. Any reply calls onComplete(true); only
     * a transport error calls onComplete(false).
     */
    public void updateLoan(String status, String loanDetailId, String serviceFormNo, final ActionCallback callback) {
        isConnected();
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"RegisterLoanUnit.php?UpdateLoan="+status,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.i("ServerRequest", result);
                        // The reply text is logged but not examined, so a server-side refusal
                        // still reports true.
                        callback.onComplete(true);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        buildVolleyErrorMap(error);
                        callback.onComplete(false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();

                params.put("LoanDetailID", loanDetailId);
                params.put("ServiceFormNo", serviceFormNo);

                return params;
            }
        };

        request.setTag("Update Loan");
        addToQueue(request);
    }

    /**
     * Sends a full planner record back with a new status and driver id. The reply is read like
     * submitAttendance's, from element 0 only; FormOrder and IsTravelRecord are not read here, so
     * they keep JobRecord's defaults in the returned record.
     */
    public void updatePlanner(final String status, final JobRecord jobRecord, final int driverId, final PlannerFormCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress") +"RegisterPlanner.php?submit=update",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }
                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", "Response: " + result);
                        try {
                            JobRecord currentJobRecord = new JobRecord();
                            final JSONArray arr = new JSONArray(result);
                            // An empty reply array throws and goes to the JSON error path.
                            JSONObject obj = arr.getJSONObject(0);
                            if (obj.getString("Result").equals("Succeed")) {
                                currentJobRecord.setJobCode(obj.getString("PlannerCode"));
                                currentJobRecord.setJobRemark(obj.getString("TravelStartTime"));
                                currentJobRecord.setJobStartDate(obj.getString("TravelStartLocation"));
                                currentJobRecord.setJobCreatedBy("");
                                currentJobRecord.setJobLocation(obj.getString("StartTime"));
                                currentJobRecord.setJobCustomer(obj.getString("PlannerStartLocation"));
                                currentJobRecord.setJobDeadline("");
                                currentJobRecord.setJobPriority(obj.getString("EndTime"));
                                currentJobRecord.setJobType(obj.getString("PlannerStopLocation"));
                                currentJobRecord.setJobSite("");
                                currentJobRecord.setJobEndDate(obj.getString("TravelEndTime"));
                                currentJobRecord.setJobVersion(obj.getString("TravelStopLocation"));
                                currentJobRecord.setJobPhone("");
                                currentJobRecord.setJobNote(obj.getString("RequestedBy"));
                                currentJobRecord.setDescription(obj.getString("Description"));
                                currentJobRecord.setJobOwner(obj.getString("Assignee"));
                                currentJobRecord.setJobDetail(obj.getString("DepartureLocation"));
                                currentJobRecord.setJobCategory(obj.getString("Venue"));
                                currentJobRecord.setContactPerson(obj.getString("ContactPerson"));
                                currentJobRecord.setContactNo(obj.getString("ContactNo"));
                                currentJobRecord.setJobAttachment(obj.getString("ProjectCode"));
                                currentJobRecord.setJobServiceNo(obj.getString("JobServiceNo"));
                                currentJobRecord.setServiceFormNo(obj.getString("ServiceFormNo"));
                                currentJobRecord.setJobFeedback(obj.getString("Remarks"));
                                currentJobRecord.setJobSignature(obj.getString("Created"));
                                // Same State rule as the other planner replies: "" or "null" gives
                                // 0, and other text must be decimal.
                                currentJobRecord.setSubmitState(obj.getString("State").equals("") || obj.getString("State").equals("null") ? 0 : Integer.valueOf(obj.getString("State")));
                                Log.i("ServerRequest", "PlannerCode : " + currentJobRecord.getJobCode()
                                        + "|Message : " + obj.getString("Message")
                                        + " | Created on : " + currentJobRecord.getJobSignature());
                                callback.onResult(currentJobRecord, obj.getString("Message"), true);
                            } else {
                                Log.i("ServerRequest", obj.getString("Message"));
                                callback.onResult(null, obj.getString("Message"), false);
                            }

                        } catch (JSONException ex) {
                            Map<String, String> map = buildJsonErrorMap(ex);
                            callback.onResult(null, map.get("ErrorMessage"), false);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(null, map.get("ErrorMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());
                params.put("PlannerCode", jobRecord.getJobCode());
                params.put("PLStatusCode", status);
                // Every slot filled from planner replies is sent back under its request name, for
                // example jobRemark as TvlStartTime, jobStartDate as TvlStartTimeLoc, jobType as
                // PLStopLoc and jobVersion as TvlStopTimeLoc; a record from fetchOnHoldPlanners or
                // submitPlanner can therefore be passed straight back.
                params.put("TvlStartTime", jobRecord.getJobRemark());
                params.put("TvlStartTimeLoc", jobRecord.getJobStartDate());
                params.put("PLStart", jobRecord.getJobLocation());
                params.put("PLStartLoc", jobRecord.getJobCustomer());
                params.put("PLStop", jobRecord.getJobPriority());
                params.put("PLStopLoc", jobRecord.getJobType());
                params.put("TravelStopTime", jobRecord.getJobEndDate());
                params.put("TvlStopTimeLoc", jobRecord.getJobVersion());
                params.put("RequestedBy", jobRecord.getJobNote());
                params.put("Description", jobRecord.getDescription());
                params.put("Assignee", jobRecord.getJobOwner());
                params.put("DepartureLoc", jobRecord.getJobDetail());
                params.put("Venue", jobRecord.getJobCategory());
                params.put("ContactPerson", jobRecord.getContactPerson());
                params.put("ContactNo", jobRecord.getContactNo());
                params.put("ProjectCode", jobRecord.getJobAttachment());
                params.put("JobServiceNo", jobRecord.getJobServiceNo());
                params.put("ServiceFormNo", jobRecord.getServiceFormNo());
                params.put("Remark", jobRecord.getJobFeedback());
                // State and driver_id are ints sent as decimal text; a submitState of 2 is sent as
                // "2".
                params.put("State", String.valueOf(jobRecord.getSubmitState()));
                params.put("driver_id", String.valueOf(driverId));

                return params;
            }
        };

        request.setTag("UpdatePlanner");
        addToQueue(request);
    }

    /**
     * Approves or rejects a planner by sending a status, the assignee and a remark. Only the exact
     * reply "Succeed" gives true; the reply text is always passed as the result.
     */
    public void updatePlannerApproval(final JobRecord jobRecord, final String status, final ResultCallback callback) {
        Log.i("ServerRequest", "Update Planner");
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress") +"RegisterPlanner.php?submit=plannerapprove",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(final String result) {
                        Log.i("ServerRequest", result);
                        boolean flag = false;
                        if (result.equals("Succeed")) flag = true;
                        callback.onResult(result, flag);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(map.get("ErrorMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();

                // Logs the values it is about to send; the PLStatusCode label in this line is
                // followed by the record's jobOwner value.
                Log.i("ServerRequest", "UserCode "+UserSession.getInstance(context).getUserCode().toUpperCase()
                + " | PlannerCode "+jobRecord.getJobCode()
                + " | PLStatusCode "+jobRecord.getJobOwner()
                + " | Remark "+jobRecord.getJobFeedback());
                params.put("UserCode", UserSession.getInstance(context).getUserCode().toUpperCase());
                params.put("PlannerCode", jobRecord.getJobCode());
                // PLStatusCode comes from the status argument, and Assignee from the record's
                // jobOwner slot.
                params.put("PLStatusCode", status);
                params.put("Assignee", jobRecord.getJobOwner());
                params.put("Remark", jobRecord.getJobFeedback());

                return params;
            }
        };

        request.setTag("UpdatePlannerApproval");
        addToQueue(request);
    }

    /**
     * Saves an edited service form and returns the form as the server now holds it. The reply is a
     * JSON array and each element triggers its own callback: a "Succeed" element passes a
     * ServiceFormData, any other element passes null with false. A reply of two elements therefore
     * calls back twice.
     */
    public void updateServiceForm(final ServiceFormData serviceFormData, final int driverId, final ServiceFormCreateCallback callback)
    {
        isConnected();
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"RegisterServiceForm.php?ver=update",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.i("ServerRequest", result);
                        // This local shadows the method's serviceFormData parameter inside
                        // handleResponse only; getParams further down still reads the parameter.
                        ServiceFormData serviceFormData = new ServiceFormData();
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                final JSONObject obj = jsonArray.getJSONObject(i);
                                if (obj.getString("Result").equals("Succeed")) {
                                    serviceFormData.serviceFormNo = obj.getString("ServiceFormNo");
                                    // State and Solved must be decimal text for Integer.valueOf.
                                    serviceFormData.submitBehaviour = Integer.valueOf(obj.getString("State"));
                                    serviceFormData.solved = Integer.valueOf(obj.getString("Solved"));

                                    serviceFormData.jobServiceNo = obj.getString("JobServiceNo");
                                    serviceFormData.complaint = serviceFormData.serviceInformation = obj.getString("ServiceInformation");
                                    serviceFormData.serviceDate = obj.getString("ServiceDate");
                                    serviceFormData.travelStartTime = obj.getString("TravelStartTime");    // TravelStart Time
                                    serviceFormData.travelStartLoc = obj.getString("TravelStartLocation"); // TravelStart Loc
                                    serviceFormData.startTime = obj.getString("ServiceStartTime");   // ServiceStart Time
                                    serviceFormData.startTimeLoc = obj.getString("ServiceStartLocation"); // ServiceStart Loc
                                    serviceFormData.stopTime = obj.getString("ServiceStopTime");    // ServiceStop Time
                                    serviceFormData.stopTimeLoc = obj.getString("ServiceStopLocation"); // ServiceStop Loc
                                    serviceFormData.travelStopTime = obj.getString("TravelStopTime");     // TravelStop Time
                                    serviceFormData.travelStopLoc = obj.getString("TravelStopLocation");  // TravelStop Loc
                                    serviceFormData.worktypeCode = obj.getString("WorkTypeCode");       // WorkTypeCode
                                    serviceFormData.sofNo = obj.getString("SOFNo");             // SOFNo
                                    serviceFormData.targetUser = obj.getString("TargetUser");         // TargetUser
                                    serviceFormData.status = obj.getString("StatusSelected");     // StatusSelected
                                    serviceFormData.action = obj.getString("Action");             // Action
                                    // Only a missing key falls back to 0 here; FormOrder is not
                                    // read, so the returned form keeps its default formOrder.
                                    serviceFormData.isTravelRecord = obj.has("IsTravelRecord") ? obj.getInt("IsTravelRecord") : 0;

                                    // The same object is refilled and passed again if a later
                                    // element also succeeds.
                                    callback.onResult(serviceFormData, true, obj.getString("Message"));
                                } else {
                                    callback.onResult(null, false, obj.getString("Message"));
                                }
                            }
                        } catch (JSONException ex) {
                            StringWriter strW = new StringWriter();

                            FieldServiceDatabase fsb = new FieldServiceDatabase(context);
                            ex.printStackTrace();
                            ex.printStackTrace(new PrintWriter(strW));
                            //Set message to be Saved
                            fsb.saveError(TextFormatter.format(new SpannableString(strW.toString())));
                            fsb.close();
                            // Parse failures save the trace directly and report the same fixed
                            // text as createServiceForm.
                            callback.onResult(null, false, "SQL Exception");
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(null, false, map.get("ErrorMessage"));
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("ServiceFormNo",     serviceFormData.serviceFormNo);     //ServiceFormNo
                params.put("JobServiceNo",      serviceFormData.jobServiceNo);      //JobServiceNo
                params.put("SOFNo",             serviceFormData.sofNo);             //SOFNo
                params.put("TravelStartTime",   serviceFormData.travelStartTime);   //TravelStartTime
                params.put("ServiceStartTime",  serviceFormData.startTime);  //ServiceStartTime
                params.put("ServiceStopTime",   serviceFormData.stopTime);   //ServiceStopTime
                params.put("TravelStopTime",    serviceFormData.travelStopTime);    //TravelStopTime
                params.put("Action",            serviceFormData.action);            //Action
                params.put("WorkTypeCode",      serviceFormData.worktypeCode);      //WorkTypeCode
                // AttendBy and the first UserCode are the uppercased session code; the later
                // UserCode put replaces that entry with the code as stored, so for a session code
                // "abc" AttendBy is "ABC" and UserCode is "abc".
                params.put("AttendBy",          UserSession.getInstance(context).getUserCode().toUpperCase());
                // Solved, State and IsTravelRecord are ints sent as decimal text.
                params.put("Solved",            String.valueOf(serviceFormData.solved));
                params.put("UserCode",          UserSession.getInstance(context).getUserCode().toUpperCase());

                params.put("TravelStartLocation",   serviceFormData.travelStartLoc);     //TravelStart Loc
                params.put("TravelStopLocation",    serviceFormData.travelStopLoc);      //TravelStop Loc
                params.put("ServiceStartLocation",  serviceFormData.startTimeLoc);    //ServiceStart Loc
                params.put("ServiceStopLocation",   serviceFormData.stopTimeLoc);     //ServiceStop Loc
                params.put("State",             String.valueOf(serviceFormData.submitBehaviour));       //State
                params.put("TargetUser",        serviceFormData.targetUser);     //TargetUser
                params.put("StatusSelected",    serviceFormData.status);//StatusSelected
                params.put("IsTravelRecord", String.valueOf(serviceFormData.isTravelRecord));   //IsTravelRecord

                // getDeviceId runs here, inside body building, so the identifier reflects the
                // permission state at send time.
                String IMEI = getDeviceId();
                Log.i("ServerRequest", "IMEI: "+ IMEI);
                params.put("IMEI", IMEI);

                params.put("UserCode", UserSession.getInstance(context).getUserCode());
                params.put("Model", Build.MODEL);
                params.put("Manufacturer", Build.MANUFACTURER.toUpperCase());
                String androidOS = "Android " + Build.VERSION.RELEASE + " " + VersionUtil.getVersionName(Build.VERSION.SDK_INT);
                params.put("OS", androidOS);
                // Same fixed version literals as createServiceForm and fetchUserData.
                params.put("AppsVersionID", String.valueOf(73));
                params.put("AppsVersion", "1.17 Build 11411");

                // driver_id is sent as decimal text, for example 5 as "5".
                params.put("driver_id", String.valueOf(driverId));

                Log.i("ServerRequest", "Send params "+ serviceFormData.serviceFormNo+ " | "
                        + serviceFormData.jobServiceNo + " | "
                        + serviceFormData.worktypeCode + " | "
                        + serviceFormData.submitBehaviour+" | "
                        + "driver_id: "+ String.valueOf(driverId));

                return params;
            }
        };

        request.setTag("UpdateServiceForm");
        addToQueue(request);
    }

    /**
     * Uploads one image sent as Base64 text with its file name. Only the exact reply "Succeed"
     * gives true; the reply text is always passed as the result, and a transport error passes the
     * short message.
     */
    public void uploadPhoto(final String encodeStringBytes64, final String fileName, final ResultCallback callback) {
        Log.i("ServerRequest", "Uploading Image - "+fileName);
        isConnected();
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")
            +"ImageUploader.php?type=direct",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        boolean success = false;
                        Log.i("ServerRequest", result);
                        // The "Failed" label shares default's branch, so every reply other than
                        // "Succeed" gives false.
                        switch(result) {
                            case "Succeed":  success = true; break;
                            case "Failed":
                            default:
                                success = false;
                                break;
                        }
                        callback.onResult(result, success);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        callback.onResult(map.get("ShortMessage"), false);
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                // The whole Base64 string goes in one form field, so the request body grows with
                // the image; it is not written to the log, only the file name is.
                params.put("base64", encodeStringBytes64);
                Log.i("ServerRequest", "Uploading base64");
                params.put("ImageName", fileName);
                Log.i("ServerRequest", "Image Name : " + fileName);
                return params;
            }
        };

        request.setTag("UploadPhoto");
        addToQueue(request);
    }

    /**
     * Asks the server for the current app version. This request overrides no getParams, so the
     * POST body is empty. The reply must be a JSON object with versionCode and versionName; a
     * missing key or a non-numeric versionCode ends in "JSONError" with false.
     */
    public void checkVersion(final VersionCallback callback){
        isConnected();
        String urlSuffix="";
        StringRequest request = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress")+"CheckVersion.php"+urlSuffix,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String result) {
                        Log.i("ServerRequest",result);
                        VersionInfo versionInfo = new VersionInfo();
                        try {
                            JSONObject jObj = new JSONObject(result);
                            // getInt accepts a number or numeric text, so both 12 and "12" give
                            // 12.
                            versionInfo.versionCode = jObj.getInt("versionCode");
                            versionInfo.versionName = jObj.getString("versionName");
                            // "Done" is the fixed success message; the server sends no message for
                            // this call.
                            callback.onResult(versionInfo,"Done", true);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            // Unlike most methods, a parse failure here is only printed, not saved
                            // to FieldServiceDatabase.
                            callback.onResult(null, "JSONError",false);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Map<String, String> map = buildVolleyErrorMap(error);
                        // Transport failures pass a null VersionInfo with the long error message.
                        callback.onResult(null, map.get("ErrorMessage"), false);
                    }
                });
        request.setTag("CheckVersion");
        addToQueue(request);
    }
}
