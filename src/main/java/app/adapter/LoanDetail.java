/*
 * Holds one record's id, dates, day count, type, status, name, code and free-text fields behind
 * getters and setters, and only isUnset looks at more than one field. No field has an initial
 * value, so every getter returns null until its setter runs.
 */
package app.adapter;

/**
 * Plain holder whose fields are all strings; dates and day counts are kept as text with no
 * parsing.
 */
public class LoanDetail {
    private String id;
    private String createdDate;
    private String modifiedDate;
    private String processedDate;
    /**
     * days is text, so "1.5" and "1,5" are both stored without complaint, and any arithmetic needs
     * the caller to parse the value.
     */
    private String days;
    /**
     * leaveType and type are separate fields, and neither is derived from the other.
     */
    private String leaveType;
    private String status;
    private String name;
    private String code;
    private String type;
    private String startDate;
    private String endDate;
    private String remarks;
    private String reason;

    /**
     * Setters store the argument exactly as given, null included, with no trimming or format
     * check.
     */
    public void setId(String id) { this.id = id; }

    public void setProcessedDate(String processedDate) { this.processedDate = processedDate; }

    public void setModifiedDate(String modifiedDate) { this.modifiedDate = modifiedDate; }

    public String getRemarks() { return remarks; }

    public String getStartDate() { return startDate; }

    public String getStatus() { return status; }

    public String getType() { return type; }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public String getCode() {
        return code;
    }

    public String getLeaveType() { return leaveType; }

    public String getEndDate() { return endDate; }

    public String getCreatedDate() { return createdDate; }

    public String getDays() { return days; }

    public String getId() { return id; }

    public String getProcessedDate() { return processedDate; }

    public String getModifiedDate() { return modifiedDate; }

    /**
     * True only when both createdDate and modifiedDate are empty or exactly "1900-01-01 00:00:00".
     * Any other text, even the same date with a different time format, counts as set. Both must be
     * non-null or this throws NullPointerException, and processedDate is never considered.
     */
    public boolean isUnset()
    {
        // For example, createdDate "1900-01-01 00:00:00" with modifiedDate "1900-01-01" gives
        // false, because the second value matches neither choice exactly.
        return (createdDate.equals("1900-01-01 00:00:00") || createdDate.equals("")) && (modifiedDate.equals("1900-01-01 00:00:00") || modifiedDate.equals(""));
    }

    public void setRemarks(String remarks) { this.remarks = remarks; }

    public void setStartDate(String startDate) { this.startDate = startDate; }

    public void setStatus(String status) { this.status = status; }

    public void setType(String type) { this.type = type; }

    public void setName(String name) {
        this.name = name;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public void setEndDate(String endDate) { this.endDate = endDate; }

    public void setCreatedDate(String createdDate) { this.createdDate = createdDate; }

    public void setDays(String days) {
        this.days = days;
    }
}
