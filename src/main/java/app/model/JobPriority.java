/*
 * Priority codes of a job service, kept as strings that start empty.
 */
package app.model;

/**
 * The priority section of a job service.
 */
public class JobPriority {
    public String serialCodeModel = "";
    public String slaCode = "";
    public String severityCode = "";
}
