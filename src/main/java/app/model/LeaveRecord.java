/*
 * Holds one leave application as plain public fields. Unlike the job service models, none of the
 * String fields has an initializer, so any field that is never assigned stays null and callers
 * must check before comparing or parsing. Counts and amounts such as days, hours, balance and
 * cfDays are text too and need parsing before arithmetic.
 */
package app.model;

/**
 * One leave application as LeaveRequestManager reads it from FetchLeaves.php; the fields carry
 * the JSON key names. selected marks a row ticked in the leave list.
 */
public class LeaveRecord {
    public String leaveCode;
    public String leaveDate;
    public String leaveType;
    public String days;
    public String userCode;
    public String startDate;
    public String endDate;
    public String startFullDay;
    public String endFullDay;
    public String description;
    public String leaveApplicationDate;
    public String userName;
    public String manager;
    public String resourceCode;
    public String fullName;
    public String assignee;
    public String remarks;
    public String status;
    public String statusDesc;
    public String leaveEntitlement;
    public String cfEndDate;
    public String cfDays;
    public String proratedLeaveCalculation;
    public String hours;
    public String created;
    public String creator;
    public String modified;
    public String modifier;
    public String approver;
    public String approved;
    public String rejectedBy;
    public String rejected;
    public String retractBy;
    public String retracted;
    public String acknowledged;
    public String acknowledgedBy;
    public String closed;
    public String closedBy;
    public String normalCarriedForward;
    public String mcNo;
    public String medicalCertificate;
    public String timeSlipLunchHour;
    public String clinic;
    public String festivalLeave;
    public String carriedForwardDaysTaken;
    public String annualLeaveDaysTaken;
    public String earnedLeave;
    public String balance;

    /**
     * Starts false; it lives beside the server values on the same object, so ticking a row changes
     * the record itself.
     */
    public boolean selected;
}
