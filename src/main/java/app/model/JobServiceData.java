/*
 * Flat holder for one job service record, every value kept as a String that starts empty, dates,
 * times and flags such as isEmailSent included, so any parsing or comparison is left to whoever
 * reads the object. JobItem wraps it for list rows and ApiResponse carries it beside the detail
 * sections. A field that is never assigned stays an empty string rather than null, so callers can
 * compare or display it without a null check.
 */
package app.model;

/**
 * One job service, with the keys of FetchJobServices.php.
 */
public class JobServiceData {
    public String id = "";
    public String jobServiceNo = "";
    public String customerJobNo = "";
    public String jobServiceDate = "";
    public String callerBy = "";
    public String userName = "";
    public String phoneNo = "";
    public String stateCode = "";
    public String customerCode = "";
    public String contactPerson2 = "";
    public String branchCode = "";
    public String branchContactPerson = "";
    public String complaints = "";
    public String itemProjectCode = "";
    public String itemSerialCode = "";
    public String requestForQuotation = "";
    public String faultTypeCode = "";
    public String serviceType = "";
    public String jsStatusCode = "";
    public String assigneeCode = "";
    public String status = "";
    public String created = "";
    public String creator = "";
    public String modified = "";
    public String modifier = "";
    public String faultTypeCategoryCode = "";
    public String faultTypeSubCategoryCode = "";
    public String complainCode = "";
    public String caseId = "";
    public String reportedVia = "";
    public String reportedTime = "";
    public String priorityCode = "";
    public String slaCode = "";
    public String severityCode = "";
    public String isEmailSent = "";
    public String imacd = "";
    public String repairUnitReturnAlert = "";
    public String repairUnitReturnAlertBy = "";
    public String repairUnitReturnAlertDate = "";
    public String isDailyJobsAlertByProjectEmail = "";
    public String address = "";
}
