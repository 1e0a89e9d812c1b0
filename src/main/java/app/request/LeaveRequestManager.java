/*
 * Wraps the server's leave scripts in Volley POST requests and turns their replies into
 * LeaveRecord lists or status words for the caller. Each public method stores its callback in
 * listener, builds a StringRequest whose form fields come from getParams when Volley builds the
 * body, tags it with an action name and passes it to enqueue. A listener on each request parses
 * the reply and reports to that call's LeaveCallback with data, a success flag and a message;
 * network failures go through buildErrorMap and report its ErrorMessage entry. The two fetch calls
 * share FetchLeaves.php and differ in their marker field and in the keys they copy, and the two
 * write calls share RegisterLeave.php.
 */
package app.request;

import android.content.Context;
import android.util.Log;

import app.core.BaseApplication;
import app.model.LeaveRecord;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request built here supplies its own error lambda, so the Response.ErrorListener side of
 * the class, onErrorResponse, only reports when some other code registers this object as a
 * request's error listener. Each request field is reassigned on each call of its kind; the older
 * request object is simply no longer referenced from here.
 */
public class LeaveRequestManager extends BaseRequest implements Response.ErrorListener {

    /**
     * Log tag for the raw arguments, request bodies and reply strings that each of the four calls
     * writes to the log.
     */
    private final String tag = "LeaveRequest";

    /**
     * Each field holds only the request most recently built by its method. It is read just to set
     * the tag and enqueue it, so a second call before the first reply replaces the reference but
     * leaves the earlier request's listeners and callback in place.
     */
    private StringRequest activeLeaveRequest, leaveListRequest;
    private StringRequest registerUpdateRequest;

    private StringRequest updateLeavesRequest;

    /**
     * Action names used as Volley request tags, one per public method. They are instance fields,
     * so reading one needs an instance of this class.
     */
    public final String getLeaveListAction = "GetLeaveList";
    public final String getActiveLeaveAction = "GetLeaveActive";
    public final String registerLeaveUpdateAction = "RegisterLeaveUpdate";
    public final String updateLeavesAction = "UpdateLeaves";
    /**
     * Callback from the most recent public call, read only by onErrorResponse. It stays null until
     * one of the four request methods has run once.
     */
    private LeaveCallback listener;

    /**
     * Hands the context straight to BaseRequest; no request or listener is created until a public
     * method is called.
     */
    public LeaveRequestManager(Context context) {
        super(context);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // listener holds the callback passed to the most recent fetch, update or save call, so
        // this path reports to that caller. It passes null data, result false, and the
        // ErrorMessage entry of the error map as the message. The requests below do not use it:
        // each one's own error listener reports to its own caller in the same form.
        Map errMap = buildErrorMap(error);
        listener.onResult(null, false, (String) errMap.get("ErrorMessage"));
    }

    /**
     * Fetches leave records for userCode, or with no user filter when userCode is empty. It
     * reports data with "Success", null with "Empty", or null and false with any other Result or
     * with "JsonError".
     */
    public void fetchActiveLeaves(String userCode, final LeaveCallback callback){
        // This overwrites the shared listener used by onErrorResponse. The request below reports
        // to the callback parameter directly instead, on success and on error.
        this.listener = callback;
        // The URL is ServerAddress with the script name appended directly, so the configured
        // address has to end with a path separator for the result to name the script.
        // fetchLeaveList posts to the same script and differs only in its form fields.
        activeLeaveRequest = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress") + "FetchLeaves.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The listener is a raw Response.Listener, so Volley passes the body as an
                        // Object; StringRequest delivers a String, which keeps this cast valid.
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response){
                        Log.i(tag, response);
                        try {
                            // The first element decides the branch. [{"Result":"Empty"}] reports
                            // (null, true, "Empty"), [{"Result":"Invalid"}] reports (null, false,
                            // "Invalid"), and an array whose first object lacks a Result key is
                            // read as records. An empty array [] or a non-JSON body throws
                            // JSONException and reports "JsonError".
                            JSONArray jsonArray = new JSONArray(response);
                            if (jsonArray.getJSONObject(0).has("Result") && jsonArray.getJSONObject(0).getString("Result").equals("Empty")){
                                callback.onResult(null, true, "Empty");
                            } else if (jsonArray.getJSONObject(0).has("Result")){
                                // Any other Result, such as Invalid or Error, is a failure.
                                callback.onResult(null, false, jsonArray.getJSONObject(0).getString("Result"));
                            } else {
                                jsonArray = new JSONArray(response);
                                // Each array element becomes one LeaveRecord in reply order. Only
                                // ten keys are copied here, so fields such as status, manager or
                                // balance keep whatever LeaveRecord leaves in them when
                                // constructed.
                                ArrayList<LeaveRecord> leaveRecords = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    LeaveRecord leave = new LeaveRecord();

                                    // Every key below follows one rule. An absent key leaves the
                                    // field untouched; a JSON null, which getString returns as the
                                    // text null, or the text null or NULL becomes ""; any other
                                    // value is stored as getString's text. For example
                                    // {"LeaveCode":"L7","Days":null} gives leaveCode "L7" and days
                                    // "".
                                    if (jsonObject.has("LeaveCode")) {
                                        if (jsonObject.getString("LeaveCode").equals("null") || jsonObject.getString("LeaveCode").equals("NULL")) {
                                            leave.leaveCode = "";
                                        } else {
                                            leave.leaveCode = jsonObject.getString("LeaveCode");
                                        }
                                    }

                                    // LeaveDate is read only by this query; fetchLeaveList never
                                    // sets leaveDate, so screens fed by that list see the
                                    // constructed value.
                                    if (jsonObject.has("LeaveDate")) {
                                        if (jsonObject.getString("LeaveDate").equals("null") || jsonObject.getString("LeaveDate").equals("NULL")) {
                                            leave.leaveDate = "";
                                        } else {
                                            leave.leaveDate = jsonObject.getString("LeaveDate");
                                        }
                                    }

                                    if (jsonObject.has("LeaveType")) {
                                        if (jsonObject.getString("LeaveType").equals("null") || jsonObject.getString("LeaveType").equals("NULL")) {
                                            leave.leaveType = "";
                                        } else {
                                            leave.leaveType = jsonObject.getString("LeaveType");
                                        }
                                    }

                                    // Numbers come back as text too: a JSON value 1.5 under Days
                                    // is stored as "1.5", and callers must parse it to do
                                    // arithmetic.
                                    if (jsonObject.has("Days")) {
                                        if (jsonObject.getString("Days").equals("null") || jsonObject.getString("Days").equals("NULL")) {
                                            leave.days = "";
                                        } else {
                                            leave.days = jsonObject.getString("Days");
                                        }
                                    }

                                    if (jsonObject.has("UserCode")) {
                                        if (jsonObject.getString("UserCode").equals("null") || jsonObject.getString("UserCode").equals("NULL")) {
                                            leave.userCode = "";
                                        } else {
                                            leave.userCode = jsonObject.getString("UserCode");
                                        }
                                    }

                                    if (jsonObject.has("StartDate")) {
                                        if (jsonObject.getString("StartDate").equals("null") || jsonObject.getString("StartDate").equals("NULL")) {
                                            leave.startDate = "";
                                        } else {
                                            leave.startDate = jsonObject.getString("StartDate");
                                        }
                                    }

                                    if (jsonObject.has("EndDate")) {
                                        if (jsonObject.getString("EndDate").equals("null") || jsonObject.getString("EndDate").equals("NULL")) {
                                            leave.endDate = "";
                                        } else {
                                            leave.endDate = jsonObject.getString("EndDate");
                                        }
                                    }

                                    // StartFullDay and EndFullDay stay as the server's text, so a
                                    // JSON true arrives as "true" and no boolean conversion
                                    // happens here.
                                    if (jsonObject.has("StartFullDay")) {
                                        if (jsonObject.getString("StartFullDay").equals("null") || jsonObject.getString("StartFullDay").equals("NULL")) {
                                            leave.startFullDay = "";
                                        } else {
                                            leave.startFullDay = jsonObject.getString("StartFullDay");
                                        }
                                    }

                                    if (jsonObject.has("EndFullDay")) {
                                        if (jsonObject.getString("EndFullDay").equals("null") || jsonObject.getString("EndFullDay").equals("NULL")) {
                                            leave.endFullDay = "";
                                        } else {
                                            leave.endFullDay = jsonObject.getString("EndFullDay");
                                        }
                                    }

                                    if (jsonObject.has("Description")) {
                                        if (jsonObject.getString("Description").equals("null") || jsonObject.getString("Description").equals("NULL")) {
                                            leave.description = "";
                                        } else {
                                            leave.description = jsonObject.getString("Description");
                                        }
                                    }

                                    // A record is added even when none of the ten keys matched, so
                                    // a successful parse always yields as many records as the
                                    // array has elements.
                                    leaveRecords.add(leave);
                                }

                                // Reported only after the whole array is read; a JSONException on
                                // any element skips this call, drops the partial list and reports
                                // "JsonError" instead.
                                callback.onResult(leaveRecords, true, "Success");
                            }
                        } catch ( JSONException e) {
                            callback.onResult(null, false, "JsonError");
                            e.printStackTrace();
                        }
                    }
                }, error -> callback.onResult(null, false, (String) buildErrorMap(error).get("ErrorMessage"))){
            // Form parameters sent with the request
            @Override
            protected Map getParams() {
                // Volley calls this when it builds the POST body, so userCode is read at send
                // time. The related key, sent with an empty value, is what separates this
                // request's fields from fetchLeaveList's list key on the shared script.
                Map<String, String> params = new HashMap<>();
                params.put("related", "");

                // An empty userCode leaves UserCode out of the body rather than sending it blank.
                // A null userCode throws NullPointerException here, at send time rather than at
                // the call.
                if (!userCode.equals("")){
                    params.put("UserCode", userCode);
                }
                return params;
            }
        };
        // Tag the request with its action name
        activeLeaveRequest.setTag(getActiveLeaveAction);
        // Results reach the caller only through the listeners above, never as a return value, so
        // callers must act on the callback rather than on this method returning.
        enqueue(activeLeaveRequest);
    }

    /**
     * Fetches the full leave list for a user, filtered by the given status. The
     * "Invalid" reply is plain text, not JSON.
     */
    public void fetchLeaveList(String userCode, String status, final LeaveCallback callback){
        // Replaces the shared listener just as fetchActiveLeaves does; this request's own
        // listeners still report to the callback parameter.
        this.listener = callback;
        // Logs both arguments before the request is built, so they can be matched with the reply
        // logged in parseResponse.
        Log.i(tag, userCode + " " + status);
        // The reply to this request can be either a bare word or a JSON array, so parsing begins
        // with a plain string comparison before any JSON work.
        leaveListRequest = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress") + "FetchLeaves.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        Log.i(tag, response);
                        // Checked before parsing, so a bare Invalid or invalid body reports (null,
                        // false, "Invalid") instead of a parse error; another spelling such as
                        // INVALID reaches the JSON parser, throws, and reports "Error".
                        if (response.equals("Invalid") || response.equals("invalid")) {
                            callback.onResult(null, false, "Invalid");
                        } else {
                            try {
                                // Created before parsing so that the Success call placed after the
                                // if-else can see the list filled by the loop.
                                ArrayList<LeaveRecord> leaveRecords = new ArrayList<>();

                                JSONArray jsonArray = new JSONArray(response);

                                // An empty array [] makes getJSONObject(0) throw and reports
                                // "Error". Only the Empty result short-circuits here; any other
                                // first object is handed to the loop.
                                if (jsonArray.getJSONObject(0).has("Result") && jsonArray.getJSONObject(0).getString("Result").equals("Empty")){
                                    callback.onResult(null, true, "Empty");
                                    // This return is needed because the Success call sits after
                                    // the if-else; without it an Empty reply would report (null,
                                    // true, "Empty") and then an empty list as Success.
                                    return;
                                } else {
                                    // Copies up to 47 keys per object with the same rule as
                                    // fetchActiveLeaves: absent key leaves the field as
                                    // constructed, JSON null or the text null or NULL gives "",
                                    // anything else is stored as text. All of fetchActiveLeaves'
                                    // keys appear here except LeaveDate.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        LeaveRecord leave = new LeaveRecord();

                                        if (jsonObject.has("LeaveCode")) {
                                            if (jsonObject.getString("LeaveCode").equals("null") || jsonObject.getString("LeaveCode").equals("NULL")) {
                                                leave.leaveCode = "";
                                            } else {
                                                leave.leaveCode = jsonObject.getString("LeaveCode");
                                            }
                                        }

                                        if (jsonObject.has("UserCode")) {
                                            if (jsonObject.getString("UserCode").equals("null") || jsonObject.getString("UserCode").equals("NULL")) {
                                                leave.userCode = "";
                                            } else {
                                                leave.userCode = jsonObject.getString("UserCode");
                                            }
                                        }

                                        // LeaveApplicationDate is stored as the server's text; no
                                        // date parsing or formatting is done in this class.
                                        if (jsonObject.has("LeaveApplicationDate")) {
                                            if (jsonObject.getString("LeaveApplicationDate").equals("null") || jsonObject.getString("LeaveApplicationDate").equals("NULL")) {
                                                leave.leaveApplicationDate = "";
                                            } else {
                                                leave.leaveApplicationDate = jsonObject.getString("LeaveApplicationDate");
                                            }
                                        }

                                        if (jsonObject.has("UserName")) {
                                            if (jsonObject.getString("UserName").equals("null") || jsonObject.getString("UserName").equals("NULL")) {
                                                leave.userName = "";
                                            } else {
                                                leave.userName = jsonObject.getString("UserName");
                                            }
                                        }

                                        if (jsonObject.has("Manager")) {
                                            if (jsonObject.getString("Manager").equals("null") || jsonObject.getString("Manager").equals("NULL")) {
                                                leave.manager = "";
                                            } else {
                                                leave.manager = jsonObject.getString("Manager");
                                            }
                                        }

                                        if (jsonObject.has("ResourceCode")) {
                                            if (jsonObject.getString("ResourceCode").equals("null") || jsonObject.getString("ResourceCode").equals("NULL")) {
                                                leave.resourceCode = "";
                                            } else {
                                                leave.resourceCode = jsonObject.getString("ResourceCode");
                                            }
                                        }

                                        if (jsonObject.has("FullName")) {
                                            if (jsonObject.getString("FullName").equals("null") || jsonObject.getString("FullName").equals("NULL")) {
                                                leave.fullName = "";
                                            } else {
                                                leave.fullName = jsonObject.getString("FullName");
                                            }
                                        }

                                        if (jsonObject.has("Assignee")) {
                                            if (jsonObject.getString("Assignee").equals("null") || jsonObject.getString("Assignee").equals("NULL")) {
                                                leave.assignee = "";
                                            } else {
                                                leave.assignee = jsonObject.getString("Assignee");
                                            }
                                        }

                                        if (jsonObject.has("LeaveType")) {
                                            if (jsonObject.getString("LeaveType").equals("null") || jsonObject.getString("LeaveType").equals("NULL")) {
                                                leave.leaveType = "";
                                            } else {
                                                leave.leaveType = jsonObject.getString("LeaveType");
                                            }
                                        }

                                        if (jsonObject.has("Description")) {
                                            if (jsonObject.getString("Description").equals("null") || jsonObject.getString("Description").equals("NULL")) {
                                                leave.description = "";
                                            } else {
                                                leave.description = jsonObject.getString("Description");
                                            }
                                        }

                                        if (jsonObject.has("Remarks")) {
                                            if (jsonObject.getString("Remarks").equals("null") || jsonObject.getString("Remarks").equals("NULL")) {
                                                leave.remarks = "";
                                            } else {
                                                leave.remarks = jsonObject.getString("Remarks");
                                            }
                                        }

                                        // status takes Status and statusDesc takes StatusDesc
                                        // separately; neither is derived from the other, so both
                                        // must be present in the reply to be filled.
                                        if (jsonObject.has("Status")) {
                                            if (jsonObject.getString("Status").equals("null") || jsonObject.getString("Status").equals("NULL")) {
                                                leave.status = "";
                                            } else {
                                                leave.status = jsonObject.getString("Status");
                                            }
                                        }

                                        if (jsonObject.has("StatusDesc")) {
                                            if (jsonObject.getString("StatusDesc").equals("null") || jsonObject.getString("StatusDesc").equals("NULL")) {
                                                leave.statusDesc = "";
                                            } else {
                                                leave.statusDesc = jsonObject.getString("StatusDesc");
                                            }
                                        }

                                        if (jsonObject.has("StartDate")) {
                                            if (jsonObject.getString("StartDate").equals("null") || jsonObject.getString("StartDate").equals("NULL")) {
                                                leave.startDate = "";
                                            } else {
                                                leave.startDate = jsonObject.getString("StartDate");
                                            }
                                        }

                                        if (jsonObject.has("EndDate")) {
                                            if (jsonObject.getString("EndDate").equals("null") || jsonObject.getString("EndDate").equals("NULL")) {
                                                leave.endDate = "";
                                            } else {
                                                leave.endDate = jsonObject.getString("EndDate");
                                            }
                                        }

                                        if (jsonObject.has("Days")) {
                                            if (jsonObject.getString("Days").equals("null") || jsonObject.getString("Days").equals("NULL")) {
                                                leave.days = "";
                                            } else {
                                                leave.days = jsonObject.getString("Days");
                                            }
                                        }

                                        // Entitlement, carried-forward and balance figures are all
                                        // kept as text; a JSON number such as 12.5 arrives as
                                        // "12.5", so any arithmetic belongs to the reader of the
                                        // record.
                                        if (jsonObject.has("LeaveEntitlement")) {
                                            if (jsonObject.getString("LeaveEntitlement").equals("null") || jsonObject.getString("LeaveEntitlement").equals("NULL")) {
                                                leave.leaveEntitlement = "";
                                            } else {
                                                leave.leaveEntitlement = jsonObject.getString("LeaveEntitlement");
                                            }
                                        }

                                        if (jsonObject.has("CFEndDate")) {
                                            if (jsonObject.getString("CFEndDate").equals("null") || jsonObject.getString("CFEndDate").equals("NULL")) {
                                                leave.cfEndDate = "";
                                            } else {
                                                leave.cfEndDate = jsonObject.getString("CFEndDate");
                                            }
                                        }

                                        if (jsonObject.has("CFDays")) {
                                            if (jsonObject.getString("CFDays").equals("null") || jsonObject.getString("CFDays").equals("NULL")) {
                                                leave.cfDays = "";
                                            } else {
                                                leave.cfDays = jsonObject.getString("CFDays");
                                            }
                                        }

                                        if (jsonObject.has("ProratedLeaveCalculation")) {
                                            if (jsonObject.getString("ProratedLeaveCalculation").equals("null") || jsonObject.getString("ProratedLeaveCalculation").equals("NULL")) {
                                                leave.proratedLeaveCalculation = "";
                                            } else {
                                                leave.proratedLeaveCalculation = jsonObject.getString("ProratedLeaveCalculation");
                                            }
                                        }

                                        if (jsonObject.has("Hours")) {
                                            if (jsonObject.getString("Hours").equals("null") || jsonObject.getString("Hours").equals("NULL")) {
                                                leave.hours = "";
                                            } else {
                                                leave.hours = jsonObject.getString("Hours");
                                            }
                                        }

                                        if (jsonObject.has("Created")) {
                                            if (jsonObject.getString("Created").equals("null") || jsonObject.getString("Created").equals("NULL")) {
                                                leave.created = "";
                                            } else {
                                                leave.created = jsonObject.getString("Created");
                                            }
                                        }

                                        if (jsonObject.has("Creator")) {
                                            if (jsonObject.getString("Creator").equals("null") || jsonObject.getString("Creator").equals("NULL")) {
                                                leave.creator = "";
                                            } else {
                                                leave.creator = jsonObject.getString("Creator");
                                            }
                                        }

                                        if (jsonObject.has("Modified")) {
                                            if (jsonObject.getString("Modified").equals("null") || jsonObject.getString("Modified").equals("NULL")) {
                                                leave.modified = "";
                                            } else {
                                                leave.modified = jsonObject.getString("Modified");
                                            }
                                        }

                                        if (jsonObject.has("Modifier")) {
                                            if (jsonObject.getString("Modifier").equals("null") || jsonObject.getString("Modifier").equals("NULL")) {
                                                leave.modifier = "";
                                            } else {
                                                leave.modifier = jsonObject.getString("Modifier");
                                            }
                                        }

                                        if (jsonObject.has("StartFullDay")) {
                                            if (jsonObject.getString("StartFullDay").equals("null") || jsonObject.getString("StartFullDay").equals("NULL")) {
                                                leave.startFullDay = "";
                                            } else {
                                                leave.startFullDay = jsonObject.getString("StartFullDay");
                                            }
                                        }

                                        if (jsonObject.has("EndFullDay")) {
                                            if (jsonObject.getString("EndFullDay").equals("null") || jsonObject.getString("EndFullDay").equals("NULL")) {
                                                leave.endFullDay = "";
                                            } else {
                                                leave.endFullDay = jsonObject.getString("EndFullDay");
                                            }
                                        }

                                        if (jsonObject.has("Approver")) {
                                            if (jsonObject.getString("Approver").equals("null") || jsonObject.getString("Approver").equals("NULL")) {
                                                leave.approver = "";
                                            } else {
                                                leave.approver = jsonObject.getString("Approver");
                                            }
                                        }

                                        if (jsonObject.has("Approved")) {
                                            if (jsonObject.getString("Approved").equals("null") || jsonObject.getString("Approved").equals("NULL")) {
                                                leave.approved = "";
                                            } else {
                                                leave.approved = jsonObject.getString("Approved");
                                            }
                                        }

                                        if (jsonObject.has("RejectedBy")) {
                                            if (jsonObject.getString("RejectedBy").equals("null") || jsonObject.getString("RejectedBy").equals("NULL")) {
                                                leave.rejectedBy = "";
                                            } else {
                                                leave.rejectedBy = jsonObject.getString("RejectedBy");
                                            }
                                        }

                                        if (jsonObject.has("Rejected")) {
                                            if (jsonObject.getString("Rejected").equals("null") || jsonObject.getString("Rejected").equals("NULL")) {
                                                leave.rejected = "";
                                            } else {
                                                leave.rejected = jsonObject.getString("Rejected");
                                            }
                                        }

                                        if (jsonObject.has("RetractBy")) {
                                            if (jsonObject.getString("RetractBy").equals("null") || jsonObject.getString("RetractBy").equals("NULL")) {
                                                leave.retractBy = "";
                                            } else {
                                                leave.retractBy = jsonObject.getString("RetractBy");
                                            }
                                        }

                                        if (jsonObject.has("Retracted")) {
                                            if (jsonObject.getString("Retracted").equals("null") || jsonObject.getString("Retracted").equals("NULL")) {
                                                leave.retracted = "";
                                            } else {
                                                leave.retracted = jsonObject.getString("Retracted");
                                            }
                                        }

                                        if (jsonObject.has("Acknowledged")) {
                                            if (jsonObject.getString("Acknowledged").equals("null") || jsonObject.getString("Acknowledged").equals("NULL")) {
                                                leave.acknowledged = "";
                                            } else {
                                                leave.acknowledged = jsonObject.getString("Acknowledged");
                                            }
                                        }

                                        if (jsonObject.has("AcknowledgedBy")) {
                                            if (jsonObject.getString("AcknowledgedBy").equals("null") || jsonObject.getString("AcknowledgedBy").equals("NULL")) {
                                                leave.acknowledgedBy = "";
                                            } else {
                                                leave.acknowledgedBy = jsonObject.getString("AcknowledgedBy");
                                            }
                                        }

                                        if (jsonObject.has("Closed")) {
                                            if (jsonObject.getString("Closed").equals("null") || jsonObject.getString("Closed").equals("NULL")) {
                                                leave.closed = "";
                                            } else {
                                                leave.closed = jsonObject.getString("Closed");
                                            }
                                        }

                                        if (jsonObject.has("ClosedBy")) {
                                            if (jsonObject.getString("ClosedBy").equals("null") || jsonObject.getString("ClosedBy").equals("NULL")) {
                                                leave.closedBy = "";
                                            } else {
                                                leave.closedBy = jsonObject.getString("ClosedBy");
                                            }
                                        }

                                        if (jsonObject.has("NormalCarriedForward")) {
                                            if (jsonObject.getString("NormalCarriedForward").equals("null") || jsonObject.getString("NormalCarriedForward").equals("NULL")) {
                                                leave.normalCarriedForward = "";
                                            } else {
                                                leave.normalCarriedForward = jsonObject.getString("NormalCarriedForward");
                                            }
                                        }

                                        // MCNo maps to mcNo and CFDays above to cfDays; a new
                                        // server key needs both a LeaveRecord field and a block in
                                        // this chain, since nothing is mapped by reflection.
                                        if (jsonObject.has("MCNo")) {
                                            if (jsonObject.getString("MCNo").equals("null") || jsonObject.getString("MCNo").equals("NULL")) {
                                                leave.mcNo = "";
                                            } else {
                                                leave.mcNo = jsonObject.getString("MCNo");
                                            }
                                        }

                                        if (jsonObject.has("MedicalCertificate")) {
                                            if (jsonObject.getString("MedicalCertificate").equals("null") || jsonObject.getString("MedicalCertificate").equals("NULL")) {
                                                leave.medicalCertificate = "";
                                            } else {
                                                leave.medicalCertificate = jsonObject.getString("MedicalCertificate");
                                            }
                                        }

                                        if (jsonObject.has("TimeSlipLunchHour")) {
                                            if (jsonObject.getString("TimeSlipLunchHour").equals("null") || jsonObject.getString("TimeSlipLunchHour").equals("NULL")) {
                                                leave.timeSlipLunchHour = "";
                                            } else {
                                                leave.timeSlipLunchHour = jsonObject.getString("TimeSlipLunchHour");
                                            }
                                        }

                                        if (jsonObject.has("Clinic")) {
                                            if (jsonObject.getString("Clinic").equals("null") || jsonObject.getString("Clinic").equals("NULL")) {
                                                leave.clinic = "";
                                            } else {
                                                leave.clinic = jsonObject.getString("Clinic");
                                            }
                                        }

                                        if (jsonObject.has("FestivalLeave")) {
                                            if (jsonObject.getString("FestivalLeave").equals("null") || jsonObject.getString("FestivalLeave").equals("NULL")) {
                                                leave.festivalLeave = "";
                                            } else {
                                                leave.festivalLeave = jsonObject.getString("FestivalLeave");
                                            }
                                        }

                                        if (jsonObject.has("CarriedForwardDaysTaken")) {
                                            if (jsonObject.getString("CarriedForwardDaysTaken").equals("null") || jsonObject.getString("CarriedForwardDaysTaken").equals("NULL")) {
                                                leave.carriedForwardDaysTaken = "";
                                            } else {
                                                leave.carriedForwardDaysTaken = jsonObject.getString("CarriedForwardDaysTaken");
                                            }
                                        }

                                        if (jsonObject.has("AnnualLeaveDaysTaken")) {
                                            if (jsonObject.getString("AnnualLeaveDaysTaken").equals("null") || jsonObject.getString("AnnualLeaveDaysTaken").equals("NULL")) {
                                                leave.annualLeaveDaysTaken = "";
                                            } else {
                                                leave.annualLeaveDaysTaken = jsonObject.getString("AnnualLeaveDaysTaken");
                                            }
                                        }

                                        if (jsonObject.has("EarnedLeave")) {
                                            if (jsonObject.getString("EarnedLeave").equals("null") || jsonObject.getString("EarnedLeave").equals("NULL")) {
                                                leave.earnedLeave = "";
                                            } else {
                                                leave.earnedLeave = jsonObject.getString("EarnedLeave");
                                            }
                                        }

                                        // Balance is the last key read; the record is added after
                                        // it whether or not any key matched.
                                        if (jsonObject.has("Balance")) {
                                            if (jsonObject.getString("Balance").equals("null") || jsonObject.getString("Balance").equals("NULL")) {
                                                leave.balance = "";
                                            } else {
                                                leave.balance = jsonObject.getString("Balance");
                                            }
                                        }

                                        leaveRecords.add(leave);
                                    }

                                }
                                // Reached only after the loop. Since an empty array already threw
                                // at getJSONObject(0), a list reported here holds at least one
                                // record, one per array element.
                                callback.onResult(leaveRecords, true, "Success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Any JSONException, including one from a malformed element midway
                                // through, drops the records read so far and reports "Error"
                                // rather than the "JsonError" used by the other three calls.
                                callback.onResult(null, false, "Error");
                            }
                        }
                    }
                }, error -> callback.onResult(null, false, (String) buildErrorMap(error).get("ErrorMessage"))) {
            // Form parameters sent with the request
            @Override
            protected Map getParams() {
                // The list key with an empty value selects this query on the shared script.
                // UserCode is always included here, unlike fetchActiveLeaves, so an empty userCode
                // is sent as a blank value instead of being left out.
                Map<String, String> params = new HashMap<>();
                params.put("list", "");
                params.put("UserCode", userCode);
                // The status argument is sent under the Status key, not under Remarks.
                params.put("Status", status);
                return params;
            }
        };

        // Tag the request with its action name
        leaveListRequest.setTag(getLeaveListAction);
        // As with the other calls, the result arrives only through the listeners above.
        enqueue(leaveListRequest);
    }

    /**
     * Sends one record's UserCode, Manager, Status, Remarks and LeaveCode to RegisterLeave.php and
     * reports the reply's Result word with null data.
     */
    public void updateLeave(LeaveRecord leaveRecord, final LeaveCallback callback){
        this.listener = callback;
        // The update marker travels as a query string on the URL while the record fields go in the
        // POST body, so both the URL and getParams shape this request; saveLeaves posts to the
        // same script without the query.
        registerUpdateRequest = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress") + "RegisterLeave.php?update",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response){
                        Log.i(tag, response);
                        try {

                            // Only the first element is read and later elements are ignored. An
                            // empty array or a non-JSON body throws and reports "JsonError".
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);

                            if (jsonObject.has("Result")) {
                                // A switch on a String compares with equals, so case matters:
                                // "success" falls to default and reports (null, false, "Unknown").
                                // Only the exact word Success reports true.
                                switch (jsonObject.getString("Result")) {
                                    case "Success":
                                        callback.onResult(null, true, "Success");
                                        break;
                                    case "Invalid":
                                        callback.onResult(null, false, "Invalid");
                                        break;
                                    case "Error":
                                        callback.onResult(null, false, "Error");
                                        break;
                                    default:
                                        callback.onResult(null, false, "Unknown");
                                        break;
                                }
                            } else {
                                // A first object without a Result key, such as [{}], reports
                                // (null, false, "Empty"); here Empty is a failure, unlike the
                                // fetch calls where it reports true.
                                callback.onResult(null, false, "Empty");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResult(null, false, "JsonError");
                        }
                    }
                }, error -> callback.onResult(null, false, (String) buildErrorMap(error).get("ErrorMessage"))){
            // Form parameters sent with the request
            @Override
            protected Map getParams() {
                // The fields are read from leaveRecord when Volley builds the body, so changes
                // made to the record after this call but before sending are what go out.
                Map<String, String> params = new HashMap<>();
                params.put("UserCode", leaveRecord.userCode);
                params.put("Manager", leaveRecord.manager);
                params.put("Status", leaveRecord.status);
                params.put("Remarks", leaveRecord.remarks);
                params.put("LeaveCode", leaveRecord.leaveCode);
                return params;
            }
        };
        // Tag the request with its action name
        registerUpdateRequest.setTag(registerLeaveUpdateAction);
        enqueue(registerUpdateRequest);
    }

    /**
     * Sends a batch of records as one JSON text in the Data form field, plus a single Status
     * field, and reports the reply's Result word with null data.
     */
    public void saveLeaves(final ArrayList<LeaveRecord> leaveRecordArrayList, final LeaveCallback callback){
        this.listener = callback;
        // leaveJson is local to this call, so the parameter block below sends this call's batch
        // even when another call starts before the parameters are built.
        final JSONArray leaveJson = new JSONArray();
        try {
            for (LeaveRecord leaveRecord : leaveRecordArrayList) {

                // Each record becomes an object with the same five keys updateLeave sends as form
                // fields. Android's org.json removes a key when put is given null, so a record
                // with a null remarks yields an object without Remarks rather than Remarks set to
                // null.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("UserCode", leaveRecord.userCode);
                jsonObject.put("Manager", leaveRecord.manager);
                jsonObject.put("Status", leaveRecord.status);
                jsonObject.put("Remarks", leaveRecord.remarks);
                jsonObject.put("LeaveCode", leaveRecord.leaveCode);
                leaveJson.put(jsonObject);
            }
        } catch (JSONException e) {
            // A JSONException here is only logged; the request is still built and sent with the
            // objects added before the failure.
            e.printStackTrace();
        }

        // Logs the batch as it will be sent, for example two records give
        // [{"UserCode":...},{"UserCode":...}], the same text later placed in Data.
        Log.i(tag, leaveJson.toString());

        updateLeavesRequest = new StringRequest(Request.Method.POST, BaseApplication.getServerConfig().get("ServerAddress") + "RegisterLeave.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response){
                        Log.i(tag, response);
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first element is checked. Success reports true, while Error
                            // and Invalid report false with that word as message; an empty array
                            // or a non-JSON body throws and reports "JsonError".
                            if (jsonArray.getJSONObject(0).has("Result") && jsonArray.getJSONObject(0).getString("Result").equals("Success")) {
                                callback.onResult(null, true, "Success");
                            } else if (jsonArray.getJSONObject(0).has("Result") && jsonArray.getJSONObject(0).getString("Result").equals("Error")) {
                                callback.onResult(null, false, "Error");
                            } else if (jsonArray.getJSONObject(0).has("Result") && jsonArray.getJSONObject(0).getString("Result").equals("Invalid")) {
                                callback.onResult(null, false, "Invalid");
                            }
                        } catch(JSONException e) {
                            e.printStackTrace();
                            callback.onResult(null, false, "JsonError");
                        }
                    }
                }, error -> callback.onResult(null, false, (String) buildErrorMap(error).get("ErrorMessage"))){
            // Form parameters sent with the request
            @Override
            protected Map getParams(){
                Map<String, String> params = new HashMap<>();
                // leaveJson is serialized here, when Volley builds the body, so Data carries the
                // whole batch as one string field. Status is taken from the first record only, so
                // the list must hold at least one element; other records' statuses travel only
                // inside Data.
                params.put("Data", leaveJson.toString());
                params.put("Status", leaveRecordArrayList.get(0).status);
                return params;
            }
        };
        // Tag the request with its action name
        updateLeavesRequest.setTag(updateLeavesAction);
        // Tagged with updateLeavesAction, which differs from updateLeave's
        // registerLeaveUpdateAction, so single and batch writes to the same script carry different
        // tags.
        enqueue(updateLeavesRequest);
    }

    /**
     * message is one of "Success", "Empty", "Invalid", "Error", "JsonError" or "Unknown", the
     * Result of an active-leave reply, or the error-map text of a network failure. data is
     * non-null only for fetch results that parsed into records.
     */
    public interface LeaveCallback{
        /**
         * result is true only for "Success" and, in the two fetch calls, for "Empty"; every
         * failure path passes false with null data.
         */
        void onResult(ArrayList<LeaveRecord> data, boolean result, String message);
    }
}
