// Stand-in replacement for the app's backend, used for local runs and tests (not the real server).
// PhpScripts: the *.php calls under ServerAddress (http://127.0.0.1:PORT/phpwebserver/).
package stubserver;

import static stubserver.Json.obj;
import static stubserver.Store.UNSET_TIME;
import static stubserver.Store.now;
import static stubserver.Store.up;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import stubserver.Store.Row;

final class PhpScripts {
    private static final String[] JOB_KEYS = {"JobServiceID", "JobServiceNo", "CustomerJobNo", "JobServiceDate",
        "CallerBy", "UserName", "PhoneNo", "StateCode", "CustomerCode", "CustomerContactPerson", "BranchCode",
        "BranchContactPerson", "Complaint", "ProjectCode", "SerialCode", "Chargeable", "FaultTypeCode",
        "ServiceTypeCode", "JSStatusCode", "Assignee", "Status", "Created", "Creator", "Modified", "Modifier",
        "FaultTypeCategoryCode", "FaultTypeSubCategoryCode", "ComplaintCode", "CaseID", "ReportedVia", "ReportedTime",
        "Priority", "SLACode", "SeverityCode", "IsEmailSent", "IMACD", "RepairUnitReturnAlert",
        "RepairUnitReturnAlertOffBy", "RepairUnitReturnAlertOffDate", "IsDailyJobsAlertByProjectEmail", "Address"};
    private static final String[] ACTION_KEYS = {"Assignee", "JSStatusCode", "StartDate", "EndDate", "Created",
        "Creator", "Modified", "Modifier", "Remarks"};
    private static final String[] FORM_LIST_KEYS = {"ServiceFormID", "ServiceFormNo", "JobServiceNo", "ServiceDate",
        "SOFNo", "TravelStartTime", "TravelStopTime", "ServiceStartTime", "ServiceStopTime", "ServiceInformation",
        "Action", "Status", "Created", "Creator", "Modified", "Modifier", "AttendedBy", "Solved", "Solutions",
        "SupportVia", "WorkTypeCode", "PostponeReasons", "BrandCode", "ModelCode", "SerialCode", "DepartureFrom",
        "TravelStartLocation", "DepartureTo", "ServiceStartLocation", "DepartureDistance", "ReturnFrom",
        "ServiceStopLocation", "ReturnTo", "TravelStopLocation", "ReturnDistance"};
    private static final String[] FORM_JOB_KEYS = {"Complaint", "CustomerCode", "ServiceTypeCode", "JSStatusCode",
        "BranchCode", "HardwareDescription", "BrandDescription", "ModelsDescription", "BranchesDescription"};
    private static final String[] FORM_STATE_KEYS = {"ServiceFormNo", "State", "IsThisJobSolved", "Solved",
        "JobServiceNo", "ServiceInformation", "ServiceDate", "TravelStartTime", "TravelStartLocation",
        "ServiceStartTime", "ServiceStartLocation", "ServiceStopTime", "ServiceStopLocation", "TravelStopTime",
        "TravelStopLocation", "WorkTypeCode", "SOFNo", "TargetUser", "StatusSelected", "Action"};
    private static final String[] LOAN_KEYS = {"LoanDetailID", "LoanCode", "ItemCode", "Description", "PartNo",
        "SerialCode", "HardwareCode", "BrandCode", "ModelCode", "LoanDate", "LoanReturnDate", "LoanUsedDate",
        "LoanStatusCode"};
    private static final String[] STOCK_KEYS = {"LoanDetailID", "LoanCode", "BatchCode", "Description", "RequestedBy",
        "ItemCode", "SerialCode", "BranchCode", "RackCode", "ShelfCode", "BinCode", "Quantity"};
    private static final String[] PLANNER_KEYS = {"PlannerID", "PlannerCode", "TravelStartTime",
        "TravelStartLocation", "StartTime", "PlannerStartLocation", "EndTime", "PlannerStopLocation", "TravelEndTime",
        "TravelStopLocation", "RequestedBy", "Description", "Assignee", "DepartureLocation", "Venue", "ContactPerson",
        "ContactNo", "ProjectCode", "JobServiceNo", "ServiceFormNo", "Remarks", "PLStatusCode", "Status", "Created",
        "Creator", "Modified", "Modifier", "DepartureFrom", "DepartureTo", "DepartureDistance", "ReturnFrom",
        "ReturnTo", "ReturnDistance", "State"};
    private static final String[] LEAVE_KEYS = {"LeaveCode", "UserCode", "LeaveApplicationDate", "UserName", "Manager",
        "ResourceCode", "FullName", "Assignee", "LeaveType", "Description", "Remarks", "Status", "StatusDesc",
        "StartDate", "EndDate", "Days", "LeaveEntitlement", "CFEndDate", "CFDays", "ProratedLeaveCalculation", "Hours",
        "Created", "Creator", "Modified", "Modifier", "StartFullDay", "EndFullDay", "Approver", "Approved",
        "RejectedBy", "Rejected", "RetractBy", "Retracted", "Acknowledged", "AcknowledgedBy", "Closed", "ClosedBy",
        "NormalCarriedForward", "MCNo", "MedicalCertificate", "TimeSlipLunchHour", "Clinic", "FestivalLeave",
        "CarriedForwardDaysTaken", "AnnualLeaveDaysTaken", "EarnedLeave", "Balance"};
    private static final long TEN_MINUTES = 10 * 60 * 1000L;

    private final Store store;

    PhpScripts(Store store) {
        this.store = store;
    }

    /** Answers one script call; null means no such script. q = query switches, p = query plus form fields. */
    String handle(String script, Map<String, String> q, Map<String, String> p, String baseUrl) {
        return switch (script) {
            case "FetchUserData.php" -> login(p);
            case "CheckVersion.php" -> Json.write(obj("versionCode", Integer.parseInt(store.config.s("VersionCode")),
                "versionName", store.config.s("VersionName")));
            case "RegisterErrorReport.php" -> errorReport(p);
            case "GetUserAvailable.php" -> activeUsers();
            case "GetManager.php" -> manager(p);
            case "FetchBrowser.php" -> browser(q.getOrDefault("type", ""), p);
            case "FetchJobServices.php" -> p.containsKey("details") ? jobDetails(p) : jobList(p);
            case "UpdateJobService.php" -> updateJob(p);
            case "FetchServiceForms.php" -> q.containsKey("ver") ? onHoldForms(p) : serviceForms(p);
            case "CheckServiceForm.php" -> checkServiceForm(q.getOrDefault("CheckType", ""), p);
            case "RegisterServiceForm.php" -> switch (q.getOrDefault("ver", "")) {
                case "new" -> createForm(p);
                case "update" -> updateForm(p);
                case "delete" -> deleteForms(p);
                default -> null;
            };
            case "ImageUploader.php" -> uploadImage(p);
            case "MediaRequest.php" -> switch (q.getOrDefault("reqtype", "")) {
                case "imgname" -> imageName(p.getOrDefault("name", ""));
                case "imglist" -> imageList(p.getOrDefault("name1", ""), baseUrl);
                case "delimg" -> deleteImage(p.getOrDefault("filename", ""));
                default -> null;
            };
            case "FetchLoans.php" -> loans(p);
            case "RegisterLoanUnit.php" -> q.containsKey("Register") ? registerLoan(p)
                : q.containsKey("UpdateLoan") ? updateLoan(q.get("UpdateLoan"), p) : null;
            case "FetchPlanner.php" -> q.containsKey("form") ? onHoldPlanners(p) : planners(p);
            case "RegisterPlanner.php" -> registerPlanner(q.getOrDefault("submit", ""), p);
            case "CheckPlannerAttendance.php" -> checkAttendance(p);
            case "FetchLeaves.php" -> p.containsKey("list") ? leaveList(p) : activeLeaves(p);
            case "RegisterLeave.php" -> q.containsKey("update") ? updateLeave(p) : saveLeaves(p);
            default -> null;
        };
    }

    // ---- users ----

    private String login(Map<String, String> p) {
        Row user = store.user(p.get("usercode"));
        if (user == null || !user.s("Password").equals(p.getOrDefault("password", ""))) {
            return Json.write(obj("Result", "Failed", "Message", "Invalid user code or password"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("user", List.of(obj("Result", "Succeed", "UserCode", user.s("UserCode"),
            "UserName", user.s("UserName"), "UserType", user.s("UserType"), "Department", user.s("Department"),
            "BranchCode", user.s("BranchCode"), "UserWorkLocationCode", user.s("UserWorkLocationCode"))));
        reply.put("roles", codeList(user.s("Roles"), "RoleID"));
        if (!user.s("Functions").isEmpty()) reply.put("function_roles", codeList(user.s("Functions"), "FunctionID"));
        List<Object> subordinates = new ArrayList<>();
        for (Row other : Store.all(store.users, "Manager", user.s("UserCode"))) {
            subordinates.add(obj("ResourceCode", other.s("ResourceCode"), "UserCode", other.s("UserCode")));
        }
        if (!subordinates.isEmpty()) reply.put("subordinates", subordinates);
        user.put("LastLogin", now());
        user.put("LastIMEI", p.getOrDefault("IMEI", ""));
        return Json.write(reply);
    }

    private static List<Object> codeList(String commaList, String key) {
        List<Object> list = new ArrayList<>();
        for (String code : commaList.split(",")) {
            if (!code.isBlank()) list.add(obj(key, code.trim()));
        }
        return list;
    }

    private String errorReport(Map<String, String> p) {
        Row report = new Row();
        report.put("UserCode", up(p.get("UserCode")));
        report.put("ErrorMsg", p.getOrDefault("ErrorMsg", ""));
        report.put("Created", now());
        store.errorReports.add(report);
        return Json.write(obj("Status", "Ok", "StatusMessage", "Error report received", "MailStatus", "Not sent"));
    }

    private String activeUsers() {
        List<Object> list = new ArrayList<>();
        for (Row user : store.users) {
            list.add(obj("UserCode", user.s("UserCode"), "UserName", user.s("UserName"),
                "HandphoneNo", user.s("HandphoneNo")));
        }
        return Json.write(list);
    }

    private String manager(Map<String, String> p) {
        Row user = store.user(p.get("UserCode"));
        if (user == null) return "Failed Request";
        return user.s("Manager").isEmpty() ? "Failed" : user.s("Manager");
    }

    // ---- browse lists ----

    private String browser(String type, Map<String, String> p) {
        String userCode = up(p.get("UserCode"));
        String jobFilter = p.getOrDefault("JobServiceNo", "");
        List<Object> list = new ArrayList<>();
        switch (type) {
            case "JobServices", "InProgressJobServices" -> {
                for (Row job : Store.all(store.jobs, "Assignee", userCode)) {
                    if (type.equals("InProgressJobServices") && !job.s("JSStatusCode").equals("I")) continue;
                    if (!jobFilter.isEmpty() && !job.s("JobServiceNo").equalsIgnoreCase(jobFilter)) continue;
                    list.add(pick(job, "JobServiceNo", "JobServiceDate", "CustomerCode", "SerialCode", "Complaint",
                        "JSStatusCode"));
                }
            }
            case "ServiceForms" -> {
                String formFilter = p.getOrDefault("ServiceFormNo", "");
                for (Row form : Store.all(store.forms, "AttendedBy", userCode)) {
                    if (!jobFilter.isEmpty() && !form.s("JobServiceNo").equalsIgnoreCase(jobFilter)) continue;
                    if (!formFilter.isEmpty() && !form.s("ServiceFormNo").equalsIgnoreCase(formFilter)) continue;
                    list.add(pick(form, "ServiceFormNo", "ServiceDate", "JobServiceNo", "SOFNo"));
                }
            }
            case "Projects" -> {
                String projectFilter = p.getOrDefault("ProjectCode", "");
                for (Row project : store.projects) {
                    if (!projectFilter.isEmpty() && !project.s("ProjectCode").equalsIgnoreCase(projectFilter)) continue;
                    list.add(pick(project, "ProjectCode", "Description", "Remarks", "ProjectType", "CustomerCode"));
                }
            }
            case "GarraNor" -> {
                for (Row item : store.stock) {
                    if (activeLoan(item.s("LoanDetailID")) == null) list.add(pick(item, STOCK_KEYS));
                }
            }
            default -> {
                return "Type Failed";
            }
        }
        int range = parseInt(p.get("DataRange"), 0);
        if (range > 0 && list.size() > range) list = list.subList(0, range);
        return list.isEmpty() ? "Empty" : Json.write(list);
    }

    // ---- job services ----

    private String jobList(Map<String, String> p) {
        String userCode = up(p.get("UserCode"));
        String status = p.getOrDefault("Status", "");
        int limit = parseInt(p.get("NumOData"), 0);
        List<Object> list = new ArrayList<>();
        for (Row job : store.jobs) {
            if (!userCode.isEmpty() && !job.s("Assignee").equalsIgnoreCase(userCode)) continue;
            if (!status.isEmpty() && !job.s("JSStatusCode").equals(status)) continue;
            if (limit > 0 && list.size() >= limit) break;
            list.add(pick(job, JOB_KEYS));
        }
        return list.isEmpty() ? "Empty" : Json.write(list);
    }

    private String jobDetails(Map<String, String> p) {
        Row job = store.job(p.get("JobServiceNo"));
        if (job == null) return "Empty";
        List<Object> rows = new ArrayList<>();
        switch (p.getOrDefault("details", "")) {
            case "jobservice" -> rows.add(pick(job, JOB_KEYS));
            case "complaint" -> rows.add(obj("FaultTypeCategoryCode", job.s("FaultTypeCategoryCode"),
                "Description", job.s("Complaint")));
            case "item" -> {
                int jobCount = 0;
                int imacdCount = 0;
                for (Row other : Store.all(store.jobs, "SerialCode", job.s("SerialCode"))) {
                    jobCount++;
                    if (!other.s("IMACD").isEmpty()) imacdCount++;
                }
                rows.add(obj("IMACD", job.s("IMACD"), "AssetTag", job.s("AssetTag"),
                    "HardwareCode", job.s("HardwareCode"), "BrandCode", job.s("BrandCode"),
                    "ModelCode", job.s("ModelCode"), "nJobServiceCount", String.valueOf(jobCount),
                    "nIMACDCases", String.valueOf(imacdCount)));
            }
            case "priority" -> rows.add(obj("SerialItemHardwareBrandModel", job.s("SerialCode") + " / "
                    + job.s("HardwareCode") + " / " + job.s("BrandCode") + " / " + job.s("ModelCode"),
                "SLACode", job.s("SLACode"), "SeverityCode", job.s("SeverityCode")));
            case "sla" -> {
                Map<String, Object> sla = obj("Remarks", job.s("SLARemarks"), "SLACode", job.s("SLACode"),
                    "SeverityCode", job.s("SeverityCode"), "Description", job.s("SeverityDescription"));
                for (String key : new String[] {"PenaltyIRT", "PenaltyORT", "PenaltyPRT", "PlanIRT", "PlanORT",
                    "PlanPRT", "ActualIRT", "ActualORT", "ActualPRT"}) {
                    sla.put(key, job.s(key));
                }
                rows.add(sla);
            }
            case "serviceforms" -> {
                for (Row form : Store.all(store.forms, "JobServiceNo", job.s("JobServiceNo"))) {
                    rows.add(pick(form, "ServiceFormNo", "ServiceDate", "SOFNo", "ServiceInformation", "Action"));
                }
            }
            case "actiontaken" -> {
                for (Row action : Store.all(store.actions, "JobServiceNo", job.s("JobServiceNo"))) {
                    rows.add(pick(action, ACTION_KEYS));
                }
            }
            default -> {
                return "Error";
            }
        }
        return rows.isEmpty() ? "Empty" : Json.write(rows);
    }

    private String updateJob(Map<String, String> p) {
        Row job = store.job(p.get("JobServiceNo"));
        String status = p.getOrDefault("StatusChangeTo", "");
        if (job == null || status.isEmpty()) return "Failed";
        Row target = store.user(p.get("TargetUserCode"));
        if (target == null) return "Empty";
        String userCode = up(p.get("UserCode"));
        String remarks = p.getOrDefault("Remarks", "");
        List<Row> history = Store.all(store.actions, "JobServiceNo", job.s("JobServiceNo"));
        Row last = history.isEmpty() ? null : history.get(history.size() - 1);
        if (last != null && job.s("JSStatusCode").equals(status) && job.s("Assignee").equals(target.s("UserCode"))
            && last.s("Creator").equals(userCode) && last.s("Remarks").equals(remarks)) {
            return "Succeed"; // the same change again (client retry): nothing more to do
        }
        moveJob(job, status, target.s("UserCode"), userCode, remarks);
        return "Succeed";
    }

    /** Sets a job's status and assignee, closes the open action row and appends a new one. */
    private void moveJob(Row job, String status, String assignee, String userCode, String remarks) {
        String now = now();
        for (Row action : Store.all(store.actions, "JobServiceNo", job.s("JobServiceNo"))) {
            if (action.s("EndDate").isEmpty()) {
                action.put("EndDate", now);
                action.put("Modified", now);
                action.put("Modifier", userCode);
            }
        }
        job.put("JSStatusCode", status);
        job.put("Status", status); // the job's Status carries its status code too
        job.put("Assignee", assignee);
        job.put("Modified", now);
        job.put("Modifier", userCode);
        Row action = new Row();
        action.put("JobServiceNo", job.s("JobServiceNo"));
        action.put("Assignee", assignee);
        action.put("JSStatusCode", status);
        action.put("StartDate", now);
        action.put("EndDate", "");
        action.put("Created", now);
        action.put("Creator", userCode);
        action.put("Modified", now);
        action.put("Modifier", userCode);
        action.put("Remarks", remarks);
        store.actions.add(action);
    }

    // ---- service forms ----

    private String serviceForms(Map<String, String> p) {
        String attendedBy = up(p.get("AttendedBy"));
        String jobFilter = p.getOrDefault("JobServiceNo", "");
        int days = parseInt(p.get("DateDifference"), -1);
        String oldest = days < 0 ? "" : LocalDateTime.now().minusDays(days).format(Store.TIME);
        List<Object> list = new ArrayList<>();
        for (Row form : Store.all(store.forms, "AttendedBy", attendedBy)) {
            if (!jobFilter.isEmpty() && !form.s("JobServiceNo").equalsIgnoreCase(jobFilter)) continue;
            if (form.s("ServiceDate").compareTo(oldest) < 0) continue;
            Map<String, Object> row = pick(form, FORM_LIST_KEYS);
            Row job = store.job(form.s("JobServiceNo"));
            Row jobOrEmpty = job == null ? new Row() : job;
            row.put("JSSerialCode", jobOrEmpty.s("SerialCode"));
            row.put("PISerialCode", "");
            for (String key : FORM_JOB_KEYS) row.put(key, jobOrEmpty.s(key));
            list.add(row);
        }
        return list.isEmpty() ? "Empty" : Json.write(list);
    }

    private String onHoldForms(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Row form : Store.all(store.forms, "AttendedBy", up(p.get("UserCode")))) {
            if (parseInt(form.s("State"), 0) < 5) list.add(formReply(form, "Succeed", "On Hold Service Form"));
        }
        if (list.isEmpty()) return Json.write(List.of(obj("Result", "Empty", "Message", "No On Hold Service Form")));
        return Json.write(list);
    }

    private String checkServiceForm(String checkType, Map<String, String> p) {
        Row job = store.job(p.get("JobServiceNo"));
        List<Row> jobForms = job == null ? List.of() : Store.all(store.forms, "JobServiceNo", job.s("JobServiceNo"));
        switch (checkType) {
            case "Validation" -> {
                if (job == null) return "Error";
                Row sameSof = Store.find(store.forms, "SOFNo", p.getOrDefault("SOFNo", ""));
                boolean usedElsewhere = sameSof != null && !p.getOrDefault("SOFNo", "").isBlank()
                    && !sameSof.s("JobServiceNo").equals(job.s("JobServiceNo"));
                return usedElsewhere ? "SOF No. is already used by " + sameSof.s("ServiceFormNo") : "Pass";
            }
            case "CheckServiceFormSolved" -> {
                if (job == null) return "Error";
                for (Row form : jobForms) {
                    if (form.s("Solved").equals("1")) return "Solved";
                }
                return "Unsolved";
            }
            default -> {
                return String.valueOf(jobForms.size());
            }
        }
    }

    private String createForm(Map<String, String> p) {
        Row job = store.job(p.get("JobServiceNo"));
        Row user = store.user(p.get("UserCode"));
        if (job == null || user == null) {
            return Json.write(List.of(obj("Result", "Failed",
                "Message", job == null ? "Job Service not found" : "No User")));
        }
        for (Row form : Store.all(store.forms, "JobServiceNo", job.s("JobServiceNo"))) {
            if (form.s("AttendedBy").equals(user.s("UserCode")) && parseInt(form.s("State"), 0) < 5) {
                return Json.write(List.of(obj("Result", "HasForm",
                    "Message", "Service Form " + form.s("ServiceFormNo") + " of this Job Service is in progress")));
            }
        }
        int id = store.next("form", store.forms, "ServiceFormID");
        String now = now();
        String solved = "1".equals(p.get("IsThisJobSolved")) ? "1" : "0";
        Row form = new Row();
        form.put("ServiceFormID", String.valueOf(id));
        form.put("ServiceFormNo", String.format("SF%06d", id));
        form.put("JobServiceNo", job.s("JobServiceNo"));
        form.put("ServiceDate", now);
        form.put("SOFNo", "");
        for (String stage : new String[] {"TravelStart", "ServiceStart", "ServiceStop", "TravelStop"}) {
            form.put(stage + "Time", UNSET_TIME);
            form.put(stage + "Location", "0,0");
        }
        form.put("ServiceInformation", job.s("Complaint"));
        form.put("Action", "");
        form.put("Status", "Open");
        form.put("Created", now);
        form.put("Creator", user.s("UserCode"));
        form.put("Modified", now);
        form.put("Modifier", user.s("UserCode"));
        form.put("AttendedBy", user.s("UserCode"));
        form.put("IsThisJobSolved", solved);
        form.put("Solved", solved);
        form.put("Solutions", "");
        form.put("SupportVia", "Onsite");
        form.put("WorkTypeCode", "");
        form.put("PostponeReasons", "");
        form.put("BrandCode", job.s("BrandCode"));
        form.put("ModelCode", job.s("ModelCode"));
        form.put("SerialCode", job.s("SerialCode"));
        form.put("TargetUser", "");
        form.put("StatusSelected", "");
        form.put("State", "0");
        form.put("IsTravelRecord", "0");
        form.put("FormOrder", String.valueOf(Store.all(store.forms, "JobServiceNo", job.s("JobServiceNo")).size() + 1));
        form.put("IMEI", p.getOrDefault("IMEI", ""));
        form.put("DeviceInfo", p.getOrDefault("DeviceInfo", ""));
        store.forms.add(form);
        return Json.write(List.of(formReply(form, "Succeed", "Service Form " + form.s("ServiceFormNo") + " created")));
    }

    /** State is the stage being sent (0 travel start .. 4 submit); the reply carries the next State. */
    private String updateForm(Map<String, String> p) {
        Row form = store.form(p.get("ServiceFormNo"));
        if (form == null) return Json.write(List.of(obj("Result", "Failed", "Message", "Service Form not found")));
        int stored = parseInt(form.s("State"), 0);
        int stage = parseInt(p.get("State"), stored);
        if (stage < stored) {
            return Json.write(List.of(formReply(form, "Succeed", "Stage already recorded")));
        }
        if (stage > 4) return Json.write(List.of(obj("Result", "Failed", "Message", "Service Form is completed")));
        String now = now();
        String userCode = up(p.get("UserCode"));
        switch (stage) {
            case 0 -> stamp(form, "TravelStart", now, p.get("TravelStartLocation"));
            case 1 -> stamp(form, "ServiceStart", now, p.get("ServiceStartLocation"));
            case 2 -> {
                stamp(form, "ServiceStop", now, p.get("ServiceStopLocation"));
                form.put("SOFNo", p.getOrDefault("SOFNo", ""));
                form.put("Action", p.getOrDefault("Action", ""));
                form.put("Solved", "1".equals(p.get("Solved")) ? "1" : "0");
                form.put("TargetUser", up(p.get("TargetUser")));
                form.put("StatusSelected", p.getOrDefault("StatusSelected", ""));
                form.put("WorkTypeCode", p.getOrDefault("WorkTypeCode", ""));
            }
            case 3 -> stamp(form, "TravelStop", now, p.get("TravelStopLocation"));
            default -> {
                form.put("Status", "Completed");
                applyToJob(form, userCode);
            }
        }
        if (p.containsKey("IsTravelRecord")) form.put("IsTravelRecord", "1".equals(p.get("IsTravelRecord")) ? "1" : "0");
        if (p.containsKey("driver_id")) form.put("DriverId", p.get("driver_id"));
        form.put("State", String.valueOf(stage + 1));
        form.put("Modified", now);
        form.put("Modifier", userCode);
        return Json.write(List.of(formReply(form, "Succeed", "Service Form " + form.s("ServiceFormNo") + " updated")));
    }

    private static void stamp(Row form, String stage, String now, String location) {
        form.put(stage + "Time", now);
        if (location != null && !location.isBlank()) form.put(stage + "Location", location);
    }

    /** On submit, the status chosen on the form moves the job (and to TargetUser for "R"). */
    private void applyToJob(Row form, String userCode) {
        Row job = store.job(form.s("JobServiceNo"));
        String status = form.s("StatusSelected");
        if (job == null || status.isEmpty()) return;
        Row target = store.user(form.s("TargetUser"));
        String assignee = status.equals("R") && target != null ? target.s("UserCode") : job.s("Assignee");
        moveJob(job, status, assignee, userCode, "Service Form " + form.s("ServiceFormNo") + ": " + form.s("Action"));
    }

    private String deleteForms(Map<String, String> p) {
        List<String> codes = stringList(p.get("ServiceFormNo"));
        if (codes == null) return Json.write(List.of(obj("Result", "Failed", "Message", "ServiceFormNo is not a list")));
        int deleted = 0;
        for (String code : codes) {
            Row form = store.form(code);
            if (form != null) {
                store.forms.remove(form);
                deleted++;
            }
        }
        return Json.write(List.of(obj("Result", "Succeed", "Message", deleted + " Service Form(s) deleted")));
    }

    private Map<String, Object> formReply(Row form, String result, String message) {
        Map<String, Object> reply = obj("Result", result, "Message", message);
        for (String key : FORM_STATE_KEYS) reply.put(key, form.s(key));
        reply.put("IsTravelRecord", parseInt(form.s("IsTravelRecord"), 0));
        reply.put("FormOrder", parseInt(form.s("FormOrder"), 0));
        return reply;
    }

    // ---- form photos ----

    private String uploadImage(Map<String, String> p) {
        String name = fileName(p.getOrDefault("ImageName", ""));
        byte[] bytes = decodeBase64(p.get("base64"));
        if (name.isEmpty() || bytes == null) return "Failed";
        store.putFile("forms/" + name, bytes);
        return "Succeed";
    }

    private String imageName(String formNo) {
        int n = 1;
        while (store.files.containsKey("forms/" + formNo + "_" + n + ".jpg")) n++;
        return formNo + "_" + n + ".jpg";
    }

    private String imageList(String formNo, String baseUrl) {
        List<Object> list = new ArrayList<>();
        for (String path : store.files.keySet()) {
            if (!formNo.isEmpty() && path.startsWith("forms/" + formNo + "_")) {
                list.add(obj("path", baseUrl + "/storage/" + path, "date", store.fileDates.get(path)));
            }
        }
        return Json.write(list);
    }

    private String deleteImage(String name) {
        String path = "forms/" + fileName(name);
        store.files.remove(path);
        store.fileDates.remove(path);
        return "True";
    }

    // ---- loans ----

    private String loans(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Row loan : Store.all(store.loans, "ServiceFormNo", p.getOrDefault("ServiceFormNo", ""))) {
            list.add(pick(loan, LOAN_KEYS));
        }
        return list.isEmpty() ? "Empty" : Json.write(list);
    }

    /** The loan that holds a stock item (status Loan or Used), or null when the item is free. */
    private Row activeLoan(String loanDetailId) {
        for (Row loan : Store.all(store.loans, "LoanDetailID", loanDetailId)) {
            if (!loan.s("LoanStatusCode").equals("Returned")) return loan;
        }
        return null;
    }

    private String registerLoan(Map<String, String> p) {
        Row item = Store.find(store.stock, "LoanDetailID", p.getOrDefault("LoanDetailID", ""));
        Row form = store.form(p.get("ServiceFormNo"));
        if (item == null || form == null) return "Failed";
        Row held = activeLoan(item.s("LoanDetailID"));
        if (held != null) return held.s("ServiceFormNo").equals(form.s("ServiceFormNo")) ? "Succeed" : "Failed";
        Row loan = new Row();
        for (String key : LOAN_KEYS) loan.put(key, item.s(key));
        loan.put("ServiceFormNo", form.s("ServiceFormNo"));
        loan.put("UserCode", up(p.get("UserCode")));
        loan.put("LoanDate", now());
        loan.put("LoanReturnDate", UNSET_TIME);
        loan.put("LoanUsedDate", UNSET_TIME);
        loan.put("LoanStatusCode", "Loan");
        store.loans.add(loan);
        return "Succeed";
    }

    private String updateLoan(String kind, Map<String, String> p) {
        Row loan = activeLoan(p.getOrDefault("LoanDetailID", ""));
        if (loan == null || !loan.s("ServiceFormNo").equals(p.getOrDefault("ServiceFormNo", ""))) return "Failed";
        switch (kind) {
            case "Used" -> {
                if (loan.s("LoanUsedDate").equals(UNSET_TIME)) loan.put("LoanUsedDate", now());
                loan.put("LoanStatusCode", "Used");
            }
            case "Return" -> {
                loan.put("LoanReturnDate", now());
                loan.put("LoanStatusCode", "Returned");
            }
            default -> {
                return "Failed";
            }
        }
        return "Succeed";
    }

    // ---- planners and attendance ----

    private String planners(Map<String, String> p) {
        Row user = store.user(p.get("UserCode"));
        if (user == null) return "Failed";
        boolean approval = "1".equals(p.get("Type"));
        String status = p.getOrDefault("StatusCode", "");
        List<Object> list = new ArrayList<>();
        for (Row planner : Store.all(store.planners, "PLStatusCode", status)) {
            Row requester = store.user(planner.s("RequestedBy"));
            boolean mine = approval
                ? requester != null && requester.s("Manager").equals(user.s("UserCode"))
                : planner.s("RequestedBy").equals(user.s("UserCode"));
            if (mine) list.add(plannerRow(planner));
        }
        return list.isEmpty() ? "Empty" : Json.write(list);
    }

    private String onHoldPlanners(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Row planner : Store.all(store.planners, "RequestedBy", up(p.get("UserCode")))) {
            if (planner.s("PLStatusCode").equals("O")) list.add(plannerRow(planner));
        }
        list.add(0, obj("Result", "Succeed", "Message", list.size() + " On Hold Planner(s)"));
        return Json.write(list);
    }

    private String registerPlanner(String submit, Map<String, String> p) {
        String userCode = up(p.get("UserCode"));
        return switch (submit) {
            case "new" -> newPlanner(userCode, p);
            case "newattendance" -> newAttendance(userCode, p);
            case "update" -> {
                Row planner = store.planner(p.get("PlannerCode"));
                if (planner == null) yield plannerFailed("Planner not found");
                copyPlannerFields(planner, p, "TvlStartTime");
                copy(p, "TvlStartTimeLoc", planner, "TravelStartLocation");
                copy(p, "PLStartLoc", planner, "PlannerStartLocation");
                copy(p, "PLStopLoc", planner, "PlannerStopLocation");
                copy(p, "TvlStopTimeLoc", planner, "TravelStopLocation");
                copy(p, "State", planner, "State");
                copy(p, "driver_id", planner, "DriverId");
                setPlannerStatus(planner, p.get("PLStatusCode"));
                touch(planner, userCode);
                yield plannerReply(planner, "Planner " + planner.s("PlannerCode") + " updated");
            }
            case "actionnew" -> {
                Row planner = store.planner(p.get("PlannerCode"));
                if (store.user(userCode) == null) yield "No User";
                if (planner == null) yield "Failed 2";
                copyPlannerFields(planner, p, "TravelStartTime");
                setPlannerStatus(planner, p.get("PLStatusCode"));
                touch(planner, userCode);
                yield "Succeed";
            }
            case "updateAttendance" -> {
                Row planner = store.planner(p.get("PlannerCode"));
                if (planner == null) yield "Failed";
                if (planner.s("EndTime").equals(UNSET_TIME)) {
                    planner.put("EndTime", now());
                    planner.put("TravelEndTime", planner.s("EndTime"));
                }
                copy(p, "PLStopLoc", planner, "PlannerStopLocation");
                copy(p, "TvlStopTimeLoc", planner, "TravelStopLocation");
                copy(p, "Remark", planner, "Remarks");
                touch(planner, userCode);
                yield "Succeed";
            }
            case "plannerapprove" -> {
                Row planner = store.planner(p.get("PlannerCode"));
                String status = p.getOrDefault("PLStatusCode", "");
                if (planner == null || !(status.equals("A") || status.equals("R"))) yield "Failed";
                setPlannerStatus(planner, status);
                copy(p, "Remark", planner, "Remarks");
                planner.put("Approver", userCode);
                touch(planner, userCode);
                yield "Succeed";
            }
            case "delete" -> {
                List<String> codes = stringList(p.get("PlannerCode"));
                if (codes == null) yield Json.write(List.of(obj("Result", "Failed", "Message", "PlannerCode is not a list")));
                int deleted = 0;
                for (String code : codes) {
                    Row planner = store.planner(code);
                    if (planner != null) {
                        store.planners.remove(planner);
                        deleted++;
                    }
                }
                yield Json.write(List.of(obj("Result", "Succeed", "Message", deleted + " Planner(s) deleted")));
            }
            default -> null;
        };
    }

    private String newPlanner(String userCode, Map<String, String> p) {
        if (store.user(userCode) == null) return plannerFailed("No User");
        String status = p.getOrDefault("PLStatusCode", "").isEmpty() ? "O" : p.get("PLStatusCode");
        long nowMillis = System.currentTimeMillis();
        for (Row planner : Store.all(store.planners, "RequestedBy", userCode)) {
            // a blank planner made moments ago and never touched is the same request retried
            if (!planner.s("IsAttendance").equals("1") && planner.s("Touched").isEmpty()
                && planner.s("PLStatusCode").equals(status)
                && nowMillis - Long.parseLong(planner.s("CreatedMillis").isEmpty() ? "0" : planner.s("CreatedMillis"))
                    < TEN_MINUTES) {
                return plannerReply(planner, "Planner " + planner.s("PlannerCode") + " created");
            }
        }
        Row planner = blankPlanner(userCode, status, p);
        store.planners.add(planner);
        return plannerReply(planner, "Planner " + planner.s("PlannerCode") + " created");
    }

    private String newAttendance(String userCode, Map<String, String> p) {
        if (store.user(userCode) == null) return plannerFailed("No User");
        Row today = todaysAttendance(userCode, p.getOrDefault("ProjectCode", ""));
        if (today != null) return plannerReply(today, "Attendance " + today.s("PlannerCode") + " submitted");
        Row planner = blankPlanner(userCode, "O", p);
        String now = now();
        planner.put("IsAttendance", "1");
        planner.put("TravelStartTime", now);
        planner.put("StartTime", now);
        copy(p, "TvlStartTimeLoc", planner, "TravelStartLocation");
        copy(p, "PLStartLoc", planner, "PlannerStartLocation");
        copyPlannerFields(planner, p, "TvlStartTime");
        copy(p, "State", planner, "State");
        store.planners.add(planner);
        return plannerReply(planner, "Attendance " + planner.s("PlannerCode") + " submitted");
    }

    private Row blankPlanner(String userCode, String status, Map<String, String> p) {
        int id = store.next("planner", store.planners, "PlannerID");
        String now = now();
        Row planner = new Row();
        planner.put("PlannerID", String.valueOf(id));
        planner.put("PlannerCode", String.format("PL%06d", id));
        for (String key : PLANNER_KEYS) planner.putIfAbsent(key, "");
        for (String key : new String[] {"TravelStartTime", "StartTime", "EndTime", "TravelEndTime"}) {
            planner.put(key, UNSET_TIME);
        }
        planner.put("RequestedBy", userCode);
        planner.put("Assignee", userCode);
        planner.put("State", "0");
        planner.put("FormOrder", String.valueOf(Store.all(store.planners, "RequestedBy", userCode).size() + 1));
        planner.put("IsTravelRecord", "0");
        planner.put("Created", now);
        planner.put("Creator", userCode);
        planner.put("Modified", now);
        planner.put("Modifier", userCode);
        planner.put("CreatedMillis", String.valueOf(System.currentTimeMillis()));
        planner.put("IMEI", p.getOrDefault("IMEI", ""));
        planner.put("DeviceInfo", p.getOrDefault("DeviceInfo", ""));
        setPlannerStatus(planner, status);
        return planner;
    }

    private Row todaysAttendance(String userCode, String projectCode) {
        String today = now().substring(0, 10);
        for (Row planner : Store.all(store.planners, "RequestedBy", userCode)) {
            if (planner.s("IsAttendance").equals("1") && planner.s("Created").startsWith(today)
                && (planner.s("ProjectCode").isEmpty() || planner.s("ProjectCode").equalsIgnoreCase(projectCode))) {
                return planner;
            }
        }
        return null;
    }

    private String checkAttendance(Map<String, String> p) {
        String userCode = up(p.get("UserCode"));
        if (store.user(userCode) == null) return "No User";
        return todaysAttendance(userCode, p.getOrDefault("ProjectCode", "")) == null ? "Empty" : "Exists";
    }

    /** The planner fields the planner calls send under their own names. */
    private static void copyPlannerFields(Row planner, Map<String, String> p, String travelStartKey) {
        copyTime(p, travelStartKey, planner, "TravelStartTime");
        copyTime(p, "PLStart", planner, "StartTime");
        copyTime(p, "PLStop", planner, "EndTime");
        copyTime(p, "TravelStopTime", planner, "TravelEndTime");
        for (String key : new String[] {"RequestedBy", "Assignee", "Description", "Venue", "ContactPerson",
            "ContactNo", "ProjectCode", "JobServiceNo", "ServiceFormNo"}) {
            copy(p, key, planner, key);
        }
        copy(p, "DepartureLoc", planner, "DepartureLocation");
        copy(p, "Remark", planner, "Remarks");
    }

    private static void copy(Map<String, String> p, String from, Row row, String to) {
        if (p.containsKey(from)) row.put(to, p.get(from));
    }

    /** Like copy, but a time sent empty is stored as the unset time. */
    private static void copyTime(Map<String, String> p, String from, Row row, String to) {
        if (p.containsKey(from)) row.put(to, p.get(from).isBlank() ? UNSET_TIME : p.get(from));
    }

    private static void setPlannerStatus(Row planner, String status) {
        if (status != null && !status.isEmpty()) {
            planner.put("PLStatusCode", status);
            planner.put("Status", switch (status) {
                case "O" -> "Open";
                case "P" -> "Pending";
                case "A" -> "Approved";
                case "R" -> "Rejected";
                default -> status;
            });
        }
    }

    private static void touch(Row planner, String userCode) {
        planner.put("Modified", now());
        planner.put("Modifier", userCode);
        planner.put("Touched", "1");
    }

    private Map<String, Object> plannerRow(Row planner) {
        Map<String, Object> row = pick(planner, PLANNER_KEYS);
        row.put("FormOrder", parseInt(planner.s("FormOrder"), 0));
        row.put("IsTravelRecord", parseInt(planner.s("IsTravelRecord"), 0));
        return row;
    }

    private String plannerReply(Row planner, String message) {
        Map<String, Object> reply = obj("Result", "Succeed", "Message", message);
        reply.putAll(plannerRow(planner));
        return Json.write(List.of(reply));
    }

    private static String plannerFailed(String message) {
        return Json.write(List.of(obj("Result", "Failed", "Message", message)));
    }

    // ---- leave ----

    private String activeLeaves(Map<String, String> p) {
        String userCode = up(p.get("UserCode"));
        List<Object> list = new ArrayList<>();
        for (Row leave : store.leaves) {
            if (!userCode.isEmpty() && !leave.s("UserCode").equals(userCode)) continue;
            if (leave.s("Status").equals("R")) continue;
            // one row per leave day, LeaveDate "yyyy-MM-dd HH:mm:ss" as the client parses it, by date
            LocalDate last = LocalDate.parse(leave.s("EndDate").substring(0, 10));
            for (LocalDate day = LocalDate.parse(leave.s("StartDate").substring(0, 10)); !day.isAfter(last); day = day.plusDays(1)) {
                Map<String, Object> row = pick(leave, "LeaveCode");
                row.put("LeaveDate", day + " 00:00:00");
                row.putAll(pick(leave, "LeaveType", "Days", "UserCode", "StartDate", "EndDate", "StartFullDay",
                    "EndFullDay", "Description"));
                list.add(row);
            }
        }
        list.sort((a, b) -> ((String) ((Map<?, ?>) a).get("LeaveDate")).compareTo((String) ((Map<?, ?>) b).get("LeaveDate")));
        return list.isEmpty() ? Json.write(List.of(obj("Result", "Empty"))) : Json.write(list);
    }

    private String leaveList(Map<String, String> p) {
        String userCode = up(p.get("UserCode"));
        String status = p.getOrDefault("Status", "");
        if (statusName(status) == null || (!userCode.isEmpty() && store.user(userCode) == null)) return "Invalid";
        List<Object> list = new ArrayList<>();
        for (Row leave : Store.all(store.leaves, "Status", status)) {
            if (!userCode.isEmpty() && !leave.s("UserCode").equals(userCode) && !leave.s("Manager").equals(userCode)) {
                continue;
            }
            Map<String, Object> row = pick(leave, LEAVE_KEYS);
            Row applicant = store.user(leave.s("UserCode"));
            if (applicant != null) {
                row.put("UserName", applicant.s("UserName"));
                row.put("FullName", applicant.s("UserName"));
                row.put("ResourceCode", applicant.s("ResourceCode"));
            }
            list.add(row);
        }
        return list.isEmpty() ? Json.write(List.of(obj("Result", "Empty"))) : Json.write(list);
    }

    private String updateLeave(Map<String, String> p) {
        Row leave = Store.find(store.leaves, "LeaveCode", p.getOrDefault("LeaveCode", ""));
        String status = p.getOrDefault("Status", "");
        if (leave == null || statusName(status) == null) return Json.write(List.of(obj("Result", "Invalid")));
        applyLeave(leave, status, up(p.get("UserCode")), p.getOrDefault("Remarks", ""));
        return Json.write(List.of(obj("Result", "Success")));
    }

    private String saveLeaves(Map<String, String> p) {
        Object data;
        try {
            data = Json.parse(p.getOrDefault("Data", ""));
        } catch (RuntimeException e) {
            return Json.write(List.of(obj("Result", "Error")));
        }
        if (!(data instanceof List<?> records) || records.isEmpty()) return Json.write(List.of(obj("Result", "Error")));
        List<Row> found = new ArrayList<>();
        for (Object record : records) {
            if (!(record instanceof Map<?, ?> map)) return Json.write(List.of(obj("Result", "Error")));
            Row leave = Store.find(store.leaves, "LeaveCode", String.valueOf(map.get("LeaveCode")));
            if (leave == null || statusName(String.valueOf(map.get("Status"))) == null) {
                return Json.write(List.of(obj("Result", "Invalid")));
            }
            found.add(leave);
        }
        for (int i = 0; i < records.size(); i++) {
            Map<?, ?> map = (Map<?, ?>) records.get(i);
            Object remarks = map.get("Remarks");
            applyLeave(found.get(i), String.valueOf(map.get("Status")), up(String.valueOf(map.get("UserCode"))),
                remarks == null ? "" : remarks.toString());
        }
        return Json.write(List.of(obj("Result", "Success")));
    }

    /** Sets the status, and the first time a status is reached, who did it and when. */
    private static void applyLeave(Row leave, String status, String userCode, String remarks) {
        String now = now();
        if (!leave.s("Status").equals(status)) {
            switch (status) {
                case "A" -> { leave.put("Approver", userCode); leave.put("Approved", now); }
                case "R" -> { leave.put("RejectedBy", userCode); leave.put("Rejected", now); }
                case "K" -> { leave.put("AcknowledgedBy", userCode); leave.put("Acknowledged", now); }
                default -> { }
            }
        }
        leave.put("Status", status);
        leave.put("StatusDesc", statusName(status));
        leave.put("Remarks", remarks);
        leave.put("Modified", now);
        leave.put("Modifier", userCode);
    }

    private static String statusName(String status) {
        return switch (status) {
            case "P" -> "Pending";
            case "A" -> "Approved";
            case "K" -> "Acknowledged";
            case "R" -> "Rejected";
            default -> null;
        };
    }

    // ---- helpers ----

    private static Map<String, Object> pick(Row row, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys) out.put(key, row.s(key));
        return out;
    }

    static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A JSON array of texts, e.g. ["F1","F2"], or null when the field is something else. */
    private static List<String> stringList(String json) {
        try {
            if (!(Json.parse(json == null ? "" : json) instanceof List<?> items)) return null;
            List<String> list = new ArrayList<>();
            for (Object item : items) list.add(String.valueOf(item));
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Base64 with or without line breaks; null when it is not base64. */
    static byte[] decodeBase64(String text) {
        if (text == null || text.isBlank()) return null;
        try {
            return Base64.getMimeDecoder().decode(text.replace(' ', '+'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The last path segment of a name, so uploads stay inside their folder. */
    static String fileName(String name) {
        String trimmed = name == null ? "" : name.trim();
        return trimmed.substring(trimmed.lastIndexOf('/') + 1).replace("\\", "");
    }
}
