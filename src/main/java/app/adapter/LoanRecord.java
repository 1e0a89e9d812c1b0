/*
 * Holds one loan record as plain text fields, each with one getter and one setter. The fields
 * cover the loaned item, its loan, return and use dates, audit data and planner details. The class
 * declares no constructor, so every field is null until its setter is called. Nothing is parsed or
 * checked: flags such as canEdit, deleted and submitState are kept as strings exactly as given.
 */
package app.adapter;

/**
 * Mutable, and no method combines or derives fields, so each getter returns exactly the last value
 * passed to the matching setter.
 */
public class LoanRecord {
    private String serialNo;
    private String brandCode;
    private String loanCode;
    private String loanDate;
    private String loanId;
    private String modelCode;
    private String partNo;
    private String returnedDate;
    private String hardwareCode;
    private String description;
    private String status;
    private String statusDate;
    private String updatedBy;
    private String updatedOn;
    /**
     * Flag-like values such as this one and canEdit are text, so any test of them has to compare
     * strings.
     */
    private String deleted;
    /**
     * An ordinary text field, unrelated to the view tags the adapters set with setTag.
     */
    private String tag;
    private String owner;
    private String category;
    private String serviceNo;
    private String note;
    private String projectCode;
    private String remarks;
    private String itemCode;
    private String createdBy;
    private String createdOn;
    private String usedDate;
    private String canEdit;
    private String recordId;
    /**
     * The planner fields are independent of the loan fields; setting one group leaves the other
     * null.
     */
    private String plannerId;
    private String plannerCode;
    private String submitState;
    private String startTime;
    private String endTime;
    private String attendState;
    private String approver;

    /**
     * Getters return null for any field whose setter was never called. Callers that compare with
     * equals should call it on a literal or check for null first.
     */
    public String getStatusDate() { return statusDate;}

    public String getUpdatedBy() { return updatedBy;}

    public String getUpdatedOn() { return updatedOn;}

    public String getDeleted() { return deleted;}

    public String getTag() { return tag;}

    public String getOwner() { return owner;}

    public String getCategory() { return category;}

    public String getServiceNo() { return serviceNo;}

    public String getNote() { return note;}

    /**
     * Setters do no trimming or validation; null and empty strings are stored as given.
     */
    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHardwareCode(String hardwareCode) {
        this.hardwareCode = hardwareCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setLoanCode(String loanCode) {
        this.loanCode = loanCode;
    }

    public void setLoanDate(String loanDate) {
        this.loanDate = loanDate;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public void setReturnedDate(String returnedDate) {
        this.returnedDate = returnedDate;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsedDate(String usedDate) {
        this.usedDate = usedDate;
    }

    public void setCanEdit(String canEdit) {
        this.canEdit = canEdit;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getDescription() {
        return description;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getHardwareCode() {
        return hardwareCode;
    }

    public void setPlannerId(String plannerId) {
        this.plannerId = plannerId;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setPlannerCode(String plannerCode) {
        this.plannerCode = plannerCode;
    }

    public String getLoanCode() {
        return loanCode;
    }

    public void setSubmitState(String submitState) {
        this.submitState = submitState;
    }

    public String getLoanDate() {
        return loanDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getModelCode() {
        return modelCode;
    }

    public void setAttendState(String attendState) {
        this.attendState = attendState;
    }

    public String getPartNo() {
        return partNo;
    }

    public void setApprover(String approver) {
        this.approver = approver;
    }

    public String getReturnedDate() {
        return returnedDate;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getStatus() {
        return status;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getUsedDate() {
        return usedDate;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCanEdit() {
        return canEdit;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getProjectCode() {
        return projectCode;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getPlannerId() {
        return plannerId;
    }

    public String getPlannerCode() {
        return plannerCode;
    }

    public String getSubmitState() {
        return submitState;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getAttendState() {
        return attendState;
    }

    public String getApprover() {
        return approver;
    }
}
