/*
 * Immutable holder of the strings that describe one action on a job, set once in the constructor
 * and read back through getters, with no checks or defaults.
 */
package core;

public class JobActionRecord {
    private final String jobServiceNo;
    private final String statusChangeTo;
    private final String targetUserCode;
    private final String userCode;
    private final String remarks;
    private final String deviceVersion;
    private final String updateType;

    /**
     * All seven parameters are Strings, so two arguments passed in the wrong order compile without
     * error; callers must keep this order. Null values are stored as given.
     */
    public JobActionRecord(String jobServiceNo, String statusChangeTo, String targetUserCode, String userCode,
                           String remarks, String deviceVersion, String updateType) {
        this.jobServiceNo = jobServiceNo;
        this.statusChangeTo = statusChangeTo;
        this.targetUserCode = targetUserCode;
        this.userCode = userCode;
        this.remarks = remarks;
        this.deviceVersion = deviceVersion;
        this.updateType = updateType;
    }

    public String getJobServiceNo() { return jobServiceNo; }

    public String getStatusChangeTo() { return statusChangeTo; }

    public String getTargetUserCode() { return targetUserCode; }

    public String getUserCode() { return userCode; }

    public String getRemarks() { return remarks; }

    public String getDeviceVersion() { return deviceVersion; }

    public String getUpdateType() { return updateType; }
}
