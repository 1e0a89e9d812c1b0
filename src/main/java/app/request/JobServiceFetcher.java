/*
 * Sends POST requests to the FetchJobServices.php endpoint and turns the replies into app models,
 * either as a filtered list of jobs or as one detail section of a single job. The same URL serves
 * both kinds of request, and the POST parameters tell them apart: the list call sends seven filter
 * keys, while the details call sends JobServiceNo and a details section name. Each fetch stores
 * its callback, builds a Volley StringRequest, tags it and passes it to enqueue. When the reply
 * arrives, parseResponse turns it into a result, an empty marker or an error message. Both kinds
 * of job row go through parseJobService.
 */
package app.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import app.core.BaseApplication;

import app.response.ApiResponse;
import app.response.JobItem;

import app.model.ComplaintData;
import app.model.ItemData;
import app.model.JobPriority;
import app.model.JobServiceData;
import app.core.ServiceFormData;
import app.model.SlaInfo;
import app.model.ActionTaken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches job service data from FetchJobServices.php, either as a filtered list or as one detail
 * section of a single job. Each request reports its own network failure to its own callback.
 */
public class JobServiceFetcher extends BaseRequest implements Response.ErrorListener {
    private final String requestTag = "JobServiceRequest";
    /**
     * Used as the Volley tag on list requests and as the log tag for list traffic. A Volley
     * RequestQueue can cancel requests by this tag.
     */
    private String listTag = "GetSimpleJobServiceList";
    /**
     * Tags detail requests and labels their log lines, in the same way that listTag does for list
     * requests.
     */
    private String detailsTag = "GetJobServiceDetails";
    /**
     * Holds the callback from the latest fetchJobServiceDetails call. Only onErrorResponse reads
     * it, and each new call replaces it.
     */
    private DetailsCallback detailsCallback;
    /**
     * Holds the callback from the latest fetchJobServiceList call. Only onErrorResponse reads it,
     * and each new call replaces it.
     */
    private ListCallback listCallback;
    /**
     * Holds the most recent list request. A new fetch overwrites it, so the field only ever refers
     * to the last request sent.
     */
    private StringRequest listRequest;
    /**
     * Holds the most recent details request. A new fetch overwrites it in the same way as
     * listRequest.
     */
    private StringRequest detailsRequest;

    /**
     * Gets the result of a details fetch. r is non-null only when message is "Success". Every
     * other path passes null, and that includes "Empty", which still has isSuccess true.
     */
    public interface DetailsCallback {
        void onDetailsResult(ApiResponse r, boolean isSuccess, String message);
    }

    /**
     * Gets the result of a list fetch. list is null on "Empty", "Error", "JsonError" and network
     * failures. An empty JSON array gives an empty, non-null list with "Success".
     */
    public interface ListCallback {
        void onListResult(ArrayList<JobItem> list, boolean isSuccess, String message);
    }

    /**
     * Holds the filter values that fetchJobServiceList posts. Each field is sent as-is under the
     * matching capitalised key, for example numOData as NumOData.
     */
    public static class JobServiceQuery {
        public String userCode;
        public String numOData;
        public String ageOData;
        public String beginDate;
        public String endDate;
        public String orderBy;
        public String status;

        /**
         * Starts every filter as an empty string. Any field the caller leaves alone is then posted
         * as "" and not as null.
         */
        public JobServiceQuery() {
            this.userCode = "";
            this.numOData = "";
            this.ageOData = "";
            this.beginDate = "";
            this.endDate = "";
            this.orderBy = "";
            this.status = "";
        }
    }

    /**
     * Passes the context up to BaseRequest. The request queue that enqueue uses lies behind that
     * base class.
     */
    public JobServiceFetcher(Context context) {
        super(context);
    }

    /**
     * Builds a JobServiceData from one job row for both the list and the "jobservice" details
     * section. Keys that are absent leave the matching field at its JobServiceData default. Unlike
     * the other detail sections, this method does not turn the text "null" into an empty string.
     */
    private JobServiceData parseJobService(JSONObject jsonObject) throws JSONException {
        JobServiceData data = new JobServiceData();

        // getString throws JSONException when JobServiceID is missing. Because this runs before
        // the has checks, a row without that key ends the whole parse in the caller's catch, which
        // reports "JsonError".
        Log.i("JobServiceID", jsonObject.getString("JobServiceID"));
        if (jsonObject.has("JobServiceID")) data.id = jsonObject.getString("JobServiceID");
        if (jsonObject.has("JobServiceNo")) data.jobServiceNo = jsonObject.getString("JobServiceNo");
        if (jsonObject.has("CustomerJobNo")) data.customerJobNo = jsonObject.getString("CustomerJobNo");
        if (jsonObject.has("JobServiceDate")) data.jobServiceDate = jsonObject.getString("JobServiceDate");
        if (jsonObject.has("CallerBy")) data.callerBy = jsonObject.getString("CallerBy");
        if (jsonObject.has("UserName")) data.userName = jsonObject.getString("UserName");
        if (jsonObject.has("PhoneNo")) data.phoneNo = jsonObject.getString("PhoneNo");
        if (jsonObject.has("StateCode")) data.stateCode = jsonObject.getString("StateCode");
        if (jsonObject.has("CustomerCode")) data.customerCode = jsonObject.getString("CustomerCode");
        // Some keys land in fields with other names. CustomerContactPerson goes to contactPerson2,
        // Chargeable to requestForQuotation, Priority to priorityCode and ComplaintCode to
        // complainCode, so look up the key mapping here, not the field name.
        if (jsonObject.has("CustomerContactPerson")) data.contactPerson2 = jsonObject.getString("CustomerContactPerson");
        if (jsonObject.has("BranchCode")) data.branchCode = jsonObject.getString("BranchCode");
        if (jsonObject.has("BranchContactPerson")) data.branchContactPerson = jsonObject.getString("BranchContactPerson");
        if (jsonObject.has("Complaint")) data.complaints = jsonObject.getString("Complaint");
        if (jsonObject.has("ProjectCode")) data.itemProjectCode = jsonObject.getString("ProjectCode");
        if (jsonObject.has("SerialCode")) data.itemSerialCode = jsonObject.getString("SerialCode");
        if (jsonObject.has("Chargeable")) data.requestForQuotation = jsonObject.getString("Chargeable");
        if (jsonObject.has("FaultTypeCode")) data.faultTypeCode = jsonObject.getString("FaultTypeCode");
        if (jsonObject.has("ServiceTypeCode")) data.serviceType = jsonObject.getString("ServiceTypeCode");
        if (jsonObject.has("JSStatusCode")) data.jsStatusCode = jsonObject.getString("JSStatusCode");
        if (jsonObject.has("Assignee")) data.assigneeCode = jsonObject.getString("Assignee");
        if (jsonObject.has("Status")) data.status = jsonObject.getString("Status");
        if (jsonObject.has("Created")) data.created = jsonObject.getString("Created");
        if (jsonObject.has("Creator")) data.creator = jsonObject.getString("Creator");
        if (jsonObject.has("Modified")) data.modified = jsonObject.getString("Modified");
        if (jsonObject.has("Modifier")) data.modifier = jsonObject.getString("Modifier");
        if (jsonObject.has("FaultTypeCategoryCode")) data.faultTypeCategoryCode = jsonObject.getString("FaultTypeCategoryCode");
        if (jsonObject.has("FaultTypeSubCategoryCode")) data.faultTypeSubCategoryCode = jsonObject.getString("FaultTypeSubCategoryCode");
        if (jsonObject.has("ComplaintCode")) data.complainCode = jsonObject.getString("ComplaintCode");
        if (jsonObject.has("CaseID")) data.caseId = jsonObject.getString("CaseID");
        if (jsonObject.has("ReportedVia")) data.reportedVia = jsonObject.getString("ReportedVia");
        if (jsonObject.has("ReportedTime")) data.reportedTime = jsonObject.getString("ReportedTime");
        if (jsonObject.has("Priority")) data.priorityCode = jsonObject.getString("Priority");
        if (jsonObject.has("SLACode")) data.slaCode = jsonObject.getString("SLACode");
        if (jsonObject.has("SeverityCode")) data.severityCode = jsonObject.getString("SeverityCode");
        if (jsonObject.has("IsEmailSent")) data.isEmailSent = jsonObject.getString("IsEmailSent");
        if (jsonObject.has("IMACD")) data.imacd = jsonObject.getString("IMACD");
        if (jsonObject.has("RepairUnitReturnAlert")) data.repairUnitReturnAlert = jsonObject.getString("RepairUnitReturnAlert");
        if (jsonObject.has("RepairUnitReturnAlertOffBy")) data.repairUnitReturnAlertBy = jsonObject.getString("RepairUnitReturnAlertOffBy");
        if (jsonObject.has("RepairUnitReturnAlertOffDate")) data.repairUnitReturnAlertDate = jsonObject.getString("RepairUnitReturnAlertOffDate");
        if (jsonObject.has("IsDailyJobsAlertByProjectEmail")) data.isDailyJobsAlertByProjectEmail = jsonObject.getString("IsDailyJobsAlertByProjectEmail");
        if (jsonObject.has("Address")) data.address = jsonObject.getString("Address");

        return data;
    }

    /**
     * Reports one error to both stored callbacks, the latest list and details callers. The fetches
     * below do not use it: each request's own error listener reports only to its caller.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        // Gets the error text from the "ErrorMessage" entry of the map built by buildErrorMap. The
        // same text goes to both callbacks, and each gets a null result and isSuccess false.
        Map errorMap = buildErrorMap(error);
        if (listCallback != null) {
            listCallback.onListResult(null, false, (String) errorMap.get("ErrorMessage"));
        }
        if (detailsCallback != null) {
            detailsCallback.onDetailsResult(null, false, (String) errorMap.get("ErrorMessage"));
        }
    }

    /**
     * Requests one section of one job. details names the section ("jobservice", "complaint",
     * "item", "priority", "sla", "serviceforms" or "actiontaken"), and the server's reply is
     * parsed according to that same value. The callback is called once from the response or error
     * listener.
     */
    public void fetchJobServiceDetails(final String jobServiceNo, final String details, final DetailsCallback callback) {
        // Replaces any earlier details callback, which onErrorResponse reads.
        detailsCallback = callback;
        // The URL is the configured ServerAddress with the script name added directly after it.
        // The configured address must therefore end with a path separator for the two parts to
        // join.
        detailsRequest = new StringRequest(
                Request.Method.POST,
                BaseApplication.getServerConfig().get("ServerAddress") + "FetchJobServices.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    // Checks first for the server's plain-text markers, which the switch matches
                    // exactly and case-sensitively. Anything else is treated as a JSON array and
                    // parsed into the section that details selects.
                    public void parseResponse(String response) {
                        Log.i(detailsTag, response);
                        boolean success;
                        String message;
                        ApiResponse result = new ApiResponse();

                        switch (response) {
                            case "Empty":
                                // fall through to lowercase case
                            case "empty":
                                success = true;
                                message = "Empty";
                                // Empty is reported as a success with a null result. A caller must
                                // check r for null even when isSuccess is true.
                                callback.onDetailsResult(null, success, message);
                                return;
                            case "Error":
                                // fall through to lowercase case
                            case "error":
                                success = false;
                                message = "Error";
                                callback.onDetailsResult(null, success, message);
                                return;
                            // The single literal "x" maps to the message "WrongStatement". Other
                            // short text, such as " Empty" with a leading space, falls through to
                            // default and fails JSON parsing.
                            case "x":
                                success = false;
                                message = "WrongStatement";
                                callback.onDetailsResult(null, success, message);
                                return;
                            default:
                                try {
                                    // A reply that is not a JSON array, such as an HTML error
                                    // page, throws JSONException here. That makes the callback get
                                    // "JsonError".
                                    JSONArray jsonArray = new JSONArray(response);
                                    // An unknown details value matches no case. The method then
                                    // reports "Success" with an ApiResponse whose section fields
                                    // were never set.
                                    switch (details) {
                                        case "jobservice":
                                            Log.i("JobServiceRequest", "Requests for JobServices | JobServices");
                                            JobServiceData jobServiceData;
                                            // Each row replaces result.jobService, so after two
                                            // rows the result holds only the second one. An empty
                                            // array leaves the field as ApiResponse set it.
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                // getJSONObject throws JSONException for an element
                                                // that is not an object. Such an element goes to the
                                                // catch and gives "JsonError".
                                                if (jsonArray.getJSONObject(i) != null) {
                                                    jobServiceData = parseJobService(jsonArray.getJSONObject(i));
                                                } else {
                                                    callback.onDetailsResult(null, false, "Error");
                                                    return;
                                                }

                                                result.jobService = jobServiceData;
                                            }
                                            break;
                                        case "complaint":
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                ComplaintData complaintData = new ComplaintData();
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                // The nested conditions turn the text "null" or
                                                // "NULL" into "", and keep any other value. For
                                                // example, "NULL" becomes "" and "HW" stays "HW".
                                                // The same rule applies to every field in the
                                                // complaint, item, priority, sla and actiontaken
                                                // sections.
                                                if (jsonObject.has("FaultTypeCategoryCode"))
                                                    complaintData.faultTypeCategoryCode = (jsonObject.getString("FaultTypeCategoryCode").equals("null")) ? "" : (jsonObject.getString("FaultTypeCategoryCode").equals("NULL")) ? "" : jsonObject.getString("FaultTypeCategoryCode");
                                                if (jsonObject.has("Description"))
                                                    complaintData.complaints = (jsonObject.getString("Description").equals("null")) ? "" : (jsonObject.getString("Description").equals("NULL")) ? "" : jsonObject.getString("Description");

                                                // As with jobservice, each row overwrites
                                                // result.complaint, so only the last row's values
                                                // survive.
                                                result.complaint = complaintData;
                                            }
                                            break;
                                        case "item":
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                ItemData itemData = new ItemData();
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                if (jsonObject.has("IMACD"))
                                                    itemData.imacd = (jsonObject.getString("IMACD").equals("null")
                                                            || jsonObject.getString("IMACD").equals("NULL")) ? "" : jsonObject.getString("IMACD");
                                                if (jsonObject.has("AssetTag"))
                                                    itemData.tagId = (jsonObject.getString("AssetTag").equals("null")
                                                            || jsonObject.getString("AssetTag").equals("NULL")) ? "" : jsonObject.getString("AssetTag");
                                                if (jsonObject.has("HardwareCode"))
                                                    itemData.hardwareCode = (jsonObject.getString("HardwareCode").equals("null") || jsonObject.getString("HardwareCode").equals("NULL")) ? "" : jsonObject.getString("HardwareCode");
                                                if (jsonObject.has("BrandCode"))
                                                    itemData.brandCode = (jsonObject.getString("BrandCode").equals("null") || jsonObject.getString("BrandCode").equals("NULL")) ? "" : jsonObject.getString("BrandCode");
                                                if (jsonObject.has("ModelCode"))
                                                    itemData.modelCode = (jsonObject.getString("ModelCode").equals("null") || jsonObject.getString("ModelCode").equals("NULL")) ? "" : jsonObject.getString("ModelCode");
                                                if (jsonObject.has("nJobServiceCount"))
                                                    itemData.pastReportedCase = (jsonObject.getString("nJobServiceCount").equals("null") || jsonObject.getString("nJobServiceCount").equals("NULL")) ? "" : jsonObject.getString("nJobServiceCount");
                                                if (jsonObject.has("nIMACDCases"))
                                                    itemData.imacdCase = (jsonObject.getString("nIMACDCases").equals("null") || jsonObject.getString("nIMACDCases").equals("NULL")) ? "" : jsonObject.getString("nIMACDCases");

                                                // result.item, like the other single-value sections,
                                                // keeps only the last row's ItemData.
                                                result.item = itemData;
                                            }
                                            break;
                                        case "priority":
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JobPriority jobPriority = new JobPriority();
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                if (jsonObject.has("SerialItemHardwareBrandModel"))
                                                    jobPriority.serialCodeModel = (jsonObject.getString("SerialItemHardwareBrandModel").equals("null") ||
                                                            jsonObject.getString("SerialItemHardwareBrandModel").equals("NULL")) ? "" : jsonObject.getString("SerialItemHardwareBrandModel");
                                                if (jsonObject.has("SLACode"))
                                                    jobPriority.slaCode = (jsonObject.getString("SLACode").equals("null") || jsonObject.getString("SLACode").equals("NULL")) ? "" : jsonObject.getString("SLACode");
                                                if (jsonObject.has("SeverityCode"))
                                                    jobPriority.severityCode = (jsonObject.getString("SeverityCode").equals("null") || jsonObject.getString("SeverityCode").equals("NULL")) ? "" : jsonObject.getString("SeverityCode");

                                                // result.priority keeps only the last row in the
                                                // same way.
                                                result.priority = jobPriority;
                                            }
                                            break;
                                        case "sla":
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                SlaInfo slaInfo = new SlaInfo();
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                if (jsonObject.has("Remarks"))
                                                    slaInfo.remarks = (jsonObject.getString("Remarks").equals("null") ||
                                                            jsonObject.getString("Remarks").equals("NULL")) ? "" : jsonObject.getString("Remarks");
                                                if (jsonObject.has("SLACode"))
                                                    slaInfo.slaCode = (jsonObject.getString("SLACode").equals("null") || jsonObject.getString("SLACode").equals("NULL")) ? "" : jsonObject.getString("SLACode");
                                                // SeverityCode is combined with Description. For
                                                // example, "S1" and "Critical" give "S1 - Critical",
                                                // and "S1" with Description "null" gives "S1 - ".
                                                // Because of how the condition groups, only the
                                                // SeverityCode test can produce "", so a
                                                // SeverityCode of "NULL" gives "".
                                                if (jsonObject.has("SeverityCode")) {
                                                    // Description is read with getString without a has
                                                    // check. A row that has SeverityCode but no
                                                    // Description throws JSONException, and the whole
                                                    // reply is reported as "JsonError".
                                                    String desc = (jsonObject.getString("Description").equals("null") || jsonObject.getString("Description").equals("NULL")) ? "" : jsonObject.getString("Description");
                                                    slaInfo.severityCode = (jsonObject.getString("SeverityCode").equals("null")
                                                            || jsonObject.getString("SeverityCode").equals("NULL")) ? "" : jsonObject.getString("SeverityCode") + " - " + desc;
                                                }
                                                if (jsonObject.has("PenaltyIRT"))
                                                    slaInfo.penaltyIrt = (jsonObject.getString("PenaltyIRT").equals("null") || jsonObject.getString("PenaltyIRT").equals("NULL")) ? "" : jsonObject.getString("PenaltyIRT");
                                                if (jsonObject.has("PenaltyORT"))
                                                    slaInfo.penaltyOrt = (jsonObject.getString("PenaltyORT").equals("null") || jsonObject.getString("PenaltyORT").equals("NULL")) ? "" : jsonObject.getString("PenaltyORT");
                                                if (jsonObject.has("PenaltyPRT"))
                                                    slaInfo.penaltyPrt = (jsonObject.getString("PenaltyPRT").equals("null") || jsonObject.getString("PenaltyPRT").equals("NULL")) ? "" : jsonObject.getString("PenaltyPRT");
                                                if (jsonObject.has("PlanIRT"))
                                                    slaInfo.planIrt = (jsonObject.getString("PlanIRT").equals("null") || jsonObject.getString("PlanIRT").equals("NULL")) ? "" : jsonObject.getString("PlanIRT");
                                                if (jsonObject.has("PlanORT"))
                                                    slaInfo.planOrt = (jsonObject.getString("PlanORT").equals("null") || jsonObject.getString("PlanORT").equals("NULL")) ? "" : jsonObject.getString("PlanORT");
                                                if (jsonObject.has("PlanPRT"))
                                                    slaInfo.planPrt = (jsonObject.getString("PlanPRT").equals("null") || jsonObject.getString("PlanPRT").equals("NULL")) ? "" : jsonObject.getString("PlanPRT");
                                                if (jsonObject.has("ActualIRT"))
                                                    slaInfo.actualIrt = (jsonObject.getString("ActualIRT").equals("null") || jsonObject.getString("ActualIRT").equals("NULL")) ? "" : jsonObject.getString("ActualIRT");
                                                if (jsonObject.has("ActualORT"))
                                                    slaInfo.actualOrt = (jsonObject.getString("ActualORT").equals("null") || jsonObject.getString("ActualORT").equals("NULL")) ? "" : jsonObject.getString("ActualORT");
                                                if (jsonObject.has("ActualPRT"))
                                                    slaInfo.actualPrt = (jsonObject.getString("ActualPRT").equals("null") || jsonObject.getString("ActualPRT").equals("NULL")) ? "" : jsonObject.getString("ActualPRT");

                                                // result.sla keeps only the last row's SlaInfo.
                                                result.sla = slaInfo;
                                            }
                                            break;
                                        case "serviceforms":
                                            Log.i("JobServiceRequest", "Requests for Service Form | JobServices");
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                ServiceFormData serviceForm = new ServiceFormData();
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                // Service form fields are copied without the
                                                // null-text rule, so a literal "null" from the
                                                // server reaches the model unchanged.
                                                if (jsonObject.has("ServiceFormNo")) serviceForm.serviceFormNo = jsonObject.getString("ServiceFormNo");
                                                if (jsonObject.has("ServiceDate")) serviceForm.serviceDate = jsonObject.getString("ServiceDate");
                                                if (jsonObject.has("SOFNo")) serviceForm.sofNo = jsonObject.getString("SOFNo");
                                                if (jsonObject.has("ServiceInformation"))
                                                    serviceForm.serviceInformation = jsonObject.getString("ServiceInformation");
                                                if (jsonObject.has("Action")) serviceForm.action = jsonObject.getString("Action");

                                                // Unlike the single-value sections, every row is
                                                // appended. Two rows give two ServiceFormData
                                                // entries in their array order.
                                                result.serviceForms.add(serviceForm);
                                            }
                                            break;
                                        case "actiontaken":
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                ActionTaken actionTaken = new ActionTaken();
                                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                                if (jsonObject.has("Assignee"))
                                                    actionTaken.assignee = (jsonObject.getString("Assignee").equals("null")
                                                            || jsonObject.getString("Assignee").equals("NULL")) ? "" : jsonObject.getString("Assignee");
                                                if (jsonObject.has("JSStatusCode"))
                                                    actionTaken.jsStatusCode = (jsonObject.getString("JSStatusCode").equals("null")
                                                            || jsonObject.getString("JSStatusCode").equals("NULL")) ? "" : jsonObject.getString("JSStatusCode");
                                                if (jsonObject.has("StartDate"))
                                                    actionTaken.startDate = (jsonObject.getString("StartDate").equals("null")
                                                            || jsonObject.getString("StartDate").equals("NULL")) ? "" : jsonObject.getString("StartDate");
                                                if (jsonObject.has("EndDate"))
                                                    actionTaken.endDate = (jsonObject.getString("EndDate").equals("null")
                                                            || jsonObject.getString("EndDate").equals("NULL")) ? "" : jsonObject.getString("EndDate");
                                                if (jsonObject.has("Created"))
                                                    actionTaken.created = (jsonObject.getString("Created").equals("null")
                                                            || jsonObject.getString("Created").equals("NULL")) ? "" : jsonObject.getString("Created");
                                                if (jsonObject.has("Creator"))
                                                    actionTaken.creator = (jsonObject.getString("Creator").equals("null")
                                                            || jsonObject.getString("Creator").equals("NULL")) ? "" : jsonObject.getString("Creator");
                                                if (jsonObject.has("Modified"))
                                                    actionTaken.modified = (jsonObject.getString("Modified").equals("null")
                                                            || jsonObject.getString("Modified").equals("NULL")) ? "" : jsonObject.getString("Modified");
                                                if (jsonObject.has("Modifier"))
                                                    actionTaken.modifier = (jsonObject.getString("Modifier").equals("null")
                                                            || jsonObject.getString("Modifier").equals("NULL")) ? "" : jsonObject.getString("Modifier");
                                                if (jsonObject.has("Remarks"))
                                                    actionTaken.remarks = (jsonObject.getString("Remarks").equals("null")
                                                            || jsonObject.getString("Remarks").equals("NULL")) ? "" : jsonObject.getString("Remarks");

                                                // Each action row is appended, so the list keeps the
                                                // server's order and every row.
                                                result.actionsTaken.add(actionTaken);
                                            }
                                            break;
                                    }
                                    // Reached only after the section switch finishes without an
                                    // exception. Any JSONException above skips this line, so the
                                    // callback never gets both "Success" and "JsonError" from one
                                    // reply.
                                    callback.onDetailsResult(result, true, "Success");
                                } catch (JSONException e) {
                                    Log.e(detailsTag, "JSON Error " + e.getLocalizedMessage());
                                    // Parsed section data is dropped on failure. The callback gets
                                    // null even if some rows were already read.
                                    callback.onDetailsResult(null, false, "JsonError");
                                }
                        }
                    }
                },
                error -> callback.onDetailsResult(null, false, (String) buildErrorMap(error).get("ErrorMessage"))
        ) {
            // POST parameters of the request
            @Override
            protected Map getParams() {
                // Volley calls getParams when it builds the request body, not when the request is
                // created. The parameters are the final jobServiceNo and details captured from the
                // method call.
                Map<String, String> data = new HashMap<>();

                data.put("JobServiceNo", jobServiceNo);
                data.put("details", details);

                return data;
            }
        };

        // Tagging lets every pending details request be cancelled together by detailsTag without
        // needing the detailsRequest field.
        detailsRequest.setTag(detailsTag);

        // Sends the request through BaseRequest. The listener and error lambda above deliver the
        // outcome later, so this method returns before any callback runs.
        enqueue(detailsRequest);
    }

    /**
     * Requests the filtered job list. Every field of query is posted as a filter. Each row of the
     * JSON reply becomes one JobItem that wraps a parsed JobServiceData, and callback gets either
     * the list or an error message.
     */
    public void fetchJobServiceList(final JobServiceQuery query, final ListCallback callback) {
        // Replaces any earlier list callback, which onErrorResponse reads.
        listCallback = callback;
        listRequest = new StringRequest(
                Request.Method.POST,
                BaseApplication.getServerConfig().get("ServerAddress") + "FetchJobServices.php",
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        Log.i(listTag, response);

                        // Unlike the details parser, the list parser also accepts the marker with
                        // one leading space. Neither parser accepts "Error" or "x" here: on the
                        // list path such text goes to default, fails JSON parsing and gives
                        // "JsonError".
                        switch (response) {
                            case "Empty":
                                // fall through to lowercase case
                            case "empty":
                                // fall through to with-space variant
                            case " Empty":
                                // fall through to lowercase with-space
                            case " empty":
                                // A caller can tell the "Empty" marker (null list, success) apart
                                // from an empty JSON array (empty list, success) only by checking
                                // for null.
                                callback.onListResult(null, true, "Empty");
                                break;
                            default:
                                try {
                                    // If any row fails to parse, the partly built jobItemList is
                                    // dropped and the catch reports "JsonError".
                                    JSONArray jsonArray = new JSONArray(response);
                                    ArrayList<JobItem> jobItemList = new ArrayList<>();

                                    // The whole list is reported once after this loop; an
                                    // empty array "[]" gives an empty list.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JobItem jobItem = new JobItem();
                                        JobServiceData jobServiceData;

                                        // As in the details parser, getJSONObject throws for an
                                        // element that is not an object, and that row moves
                                        // control straight to the catch.
                                        if (jsonArray.getJSONObject(i) != null) {
                                            jobServiceData = parseJobService(jsonArray.getJSONObject(i));

                                            // Each JobItem wraps only the parsed JobServiceData.
                                            // No other JobItem field is filled from the reply.
                                            jobItem.jobService = jobServiceData;

                                            jobItemList.add(jobItem);

                                            Log.i(listTag, "Data from JobService are successfully parsed");
                                        } else {
                                            callback.onListResult(null, false, "Error");
                                        }
                                    }
                                    // The list is delivered in the same order as the rows of the
                                    // JSON array.
                                    callback.onListResult(jobItemList, true, "Success");
                                } catch (JSONException e) {
                                    // A parse failure on any row reports JsonError only.
                                    Log.e(listTag, "JSON Error" + e.getLocalizedMessage());
                                    callback.onListResult(null, false, "JsonError");
                                }
                        }
                    }
                },
                error -> callback.onListResult(null, false, (String) buildErrorMap(error).get("ErrorMessage"))
        ) {
            // POST parameters of the request
            @Override
            protected Map getParams() {
                Map<String, String> data = new HashMap<>();
                // Logs the user code at send time, when Volley builds the body. This is also when
                // the query fields are read, so changes made to query before the request is sent
                // are included.
                Log.i(listTag, query.userCode);

                // The server sees these seven keys instead of the JobServiceNo and details pair,
                // and that is how the shared script tells a list request apart.
                data.put("UserCode", query.userCode);
                data.put("NumOData", query.numOData);
                data.put("AgeOData", query.ageOData);
                data.put("BeginDate", query.beginDate);
                data.put("EndDate", query.endDate);
                data.put("OrderBy", query.orderBy);
                data.put("Status", query.status);

                return data;
            }
        };

        // Tagging with listTag lets every pending list request be cancelled as a group.
        listRequest.setTag(listTag);

        // Sends the list request. The outcome reaches callback only through the listeners above,
        // after this method has returned.
        enqueue(listRequest);
    }
}
