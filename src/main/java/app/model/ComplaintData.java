/*
 * Two-field complaint holder; both fields start as empty strings, not null.
 */
package app.model;

/**
 * The complaint section of a job service.
 */
public class ComplaintData {
    public String faultTypeCategoryCode = "";
    public String complaints = "";
}
