/*
 * Plain holder for one action-taken row; every field starts as an empty string, so an unfilled
 * field reads as empty rather than null.
 */
package app.model;

/**
 * One action-taken row of a job service.
 */
public class ActionTaken {
    public String assignee = "";
    public String jsStatusCode = "";
    public String startDate = "";
    public String endDate = "";
    public String created = "";
    public String creator = "";
    public String modified = "";
    public String modifier = "";
    public String remarks = "";
}
