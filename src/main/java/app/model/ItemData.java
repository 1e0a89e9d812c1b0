/*
 * Item fields of a job service, all strings starting empty; codes are kept as text.
 */
package app.model;

/**
 * The item section of a job service.
 */
public class ItemData {
    public String imacd = "";
    public String tagId = "";
    public String hardwareCode = "";
    public String brandCode = "";
    public String modelCode = "";
    public String pastReportedCase = "";
    public String imacdCase = "";
}
