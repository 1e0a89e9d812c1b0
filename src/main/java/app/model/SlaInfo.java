/*
 * Holds the SLA section of a job service.
 */
package app.model;

/**
 * The SLA section of a job service.
 */
public class SlaInfo {
    /**
     * Penalty, plan and actual values for IRT, ORT and PRT are strings starting empty, so any
     * arithmetic needs parsing first.
     */
    public String remarks = "";
    public String slaCode = "";
    public String severityCode = "";
    public String penaltyIrt = "";
    public String penaltyOrt = "";
    public String penaltyPrt = "";
    public String planIrt = "";
    public String planOrt = "";
    public String planPrt = "";
    public String actualIrt = "";
    public String actualOrt = "";
    public String actualPrt = "";
}
