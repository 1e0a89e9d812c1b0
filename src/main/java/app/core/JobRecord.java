/*
 * Mutable holder for one job's fields, set and read one at a time through plain setters and
 * getters with no validation, conversion or cross-field checks. Setting one field never changes
 * another, so related fields such as the several contact numbers must each be set on their own.
 * Dates, signature, attachment and the rest are kept as strings exactly as given.
 */
package app.core;

/**
 * Has no equals or hashCode, so two records with the same job code are different keys in a set or
 * map; compare getJobCode values instead.
 */
public class JobRecord {
    /**
     * The four int fields start at 0 and store any int given; the class gives no meaning to
     * particular values.
     */
    private int submitState;
    private int formOrder;
    private int isTravelRecord;
    private int isUploading;
    /**
     * jobCode has no initializer, so it is null until setJobCode runs, unlike every other String
     * field, which starts as an empty string; check for null before using it.
     */
    private String jobCode;
    private String jobRemark = "";
    /**
     * Start and end dates, like the deadline, are stored unparsed; DateUtils reads only the
     * yyyy-MM-dd HH:mm:ss form and otherwise hands the string back unchanged.
     */
    private String jobStartDate = "";
    private String jobCreatedBy = "";
    private String jobLocation = "";
    private String jobCustomer = "";
    private String jobDeadline = "";
    private String jobPriority = "";
    private String jobType = "";
    private String jobSite = "";
    private String jobContact = "";
    private String jobEmail = "";
    private String jobPhone = "";
    private String jobNote = "";
    private String description = "";
    private String jobOwner = "";
    private String jobDetail = "";
    private String jobCategory = "";
    private String contactPerson = "";
    private String contactNo = "";
    private String jobAttachment = "";
    private String jobServiceNo = "";
    private String serviceFormNo = "";
    private String jobFeedback = "";
    private String jobSignature = "";
    private String jobVersion = "";
    private String jobEndDate = "";
    private String jobArchive = "";
    /**
     * Starts empty and is set only through setDeviceInfo; nothing here copies the shared
     * BaseApplication.deviceInfo text into it.
     */
    private String deviceInfo = "";
    private String jobStartLocation = "";
    private String jobContactNo = "";

    public String getJobContact() {
        return jobContact;
    }

    public String getJobEmail() {
        return jobEmail;
    }

    public String getJobCategory() {
        return jobCategory;
    }

    public String getJobPhone() {
        return jobPhone;
    }

    /**
     * Setters accept null as well as empty strings, so a getter can return null even for a field
     * that starts empty.
     */
    public void setJobOwner(String jobOwner) {
        this.jobOwner = jobOwner;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    /**
     * The signature is kept as a String like any other field; the record does not encode, decode
     * or check its content.
     */
    public void setJobSignature(String jobSignature) {
        this.jobSignature = jobSignature;
    }

    public void setJobDetail(String jobDetail) {
        this.jobDetail = jobDetail;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setJobEndDate(String jobEndDate) {
        this.jobEndDate = jobEndDate;
    }

    public void setFormOrder(int formOrder) {
        this.formOrder = formOrder;
    }

    public void setIsTravelRecord(int isTravelRecord) {
        this.isTravelRecord = isTravelRecord;
    }

    /**
     * Like isTravelRecord, this is an int, not a boolean, so any value is kept, not only 0 or 1.
     */
    public void setIsUploading(int isUploading) {
        this.isUploading = isUploading;
    }

    public void setJobServiceNo(String jobServiceNo) {
        this.jobServiceNo = jobServiceNo;
    }

    public void setJobLocation(String jobLocation) {
        this.jobLocation = jobLocation;
    }

    public void setJobDeadline(String jobDeadline) {
        this.jobDeadline = jobDeadline;
    }

    public void setJobCustomer(String jobCustomer) {
        this.jobCustomer = jobCustomer;
    }

    public void setJobPriority(String jobPriority) {
        this.jobPriority = jobPriority;
    }

    public void setJobSite(String jobSite) {
        this.jobSite = jobSite;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    /**
     * This setter is the only way jobCode stops being null; passing null puts it back.
     */
    public void setJobCode(String jobCode) {
        this.jobCode = jobCode;
    }

    /**
     * The attachment string is stored as given; no file is read or checked here.
     */
    public void setJobAttachment(String jobAttachment) {
        this.jobAttachment = jobAttachment;
    }

    public void setJobFeedback(String jobFeedback) {
        this.jobFeedback = jobFeedback;
    }

    public void setJobNote(String jobNote) {
        this.jobNote = jobNote;
    }

    public void setServiceFormNo(String serviceFormNo) {
        this.serviceFormNo = serviceFormNo;
    }

    public String getJobOwner() {
        return jobOwner;
    }

    /**
     * submitState changes only through this setter; the record never advances it on its own, so
     * any sequence of states belongs to the caller.
     */
    public void setSubmitState(int submitState) {
        this.submitState = submitState;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setJobRemark(String jobRemark){
        this.jobRemark = jobRemark;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setJobCreatedBy(String jobCreatedBy) {
        this.jobCreatedBy = jobCreatedBy;
    }

    public String getJobSignature() {
        return jobSignature;
    }

    public void setJobStartDate(String jobStartDate) {
        this.jobStartDate = jobStartDate;
    }

    public String getJobDetail() {
        return jobDetail;
    }

    public void setJobContact(String jobContact) {
        this.jobContact = jobContact;
    }

    public String getDescription() {
        return description;
    }

    public void setJobEmail(String jobEmail) {
        this.jobEmail = jobEmail;
    }

    public String getJobEndDate() {
        return jobEndDate;
    }

    public void setJobCategory(String jobCategory) {
        this.jobCategory = jobCategory;
    }

    /**
     * Returns the stored int as is; nothing here keeps form orders unique or sorted across
     * records.
     */
    public int getFormOrder() {
        return formOrder;
    }

    public void setJobPhone(String jobPhone) {
        this.jobPhone = jobPhone;
    }

    public int getIsTravelRecord() {
        return isTravelRecord;
    }

    public int getIsUploading() {
        return isUploading;
    }

    public String getJobServiceNo() {
        return jobServiceNo;
    }

    public String getJobLocation() {
        return jobLocation;
    }

    public String getJobDeadline() {
        return jobDeadline;
    }

    public String getJobCustomer() {
        return jobCustomer;
    }

    public String getJobPriority() {
        return jobPriority;
    }

    public String getJobSite() {
        return jobSite;
    }

    public String getJobType() {
        return jobType;
    }

    public String getJobCode() {
        return jobCode;
    }

    public String getJobAttachment() {
        return jobAttachment;
    }

    public String getJobFeedback() {
        return jobFeedback;
    }

    public String getJobNote() {
        return jobNote;
    }

    public String getServiceFormNo() {
        return serviceFormNo;
    }

    public int getSubmitState() {
        return submitState;
    }

    public String getJobRemark() {
        return jobRemark;
    }

    public String getJobCreatedBy() {
        return jobCreatedBy;
    }

    public String getJobStartDate() {
        return jobStartDate;
    }

    public String getJobVersion() {
        return jobVersion;
    }

    public void setJobVersion(String jobVersion) {
        this.jobVersion = jobVersion;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setJobStartLocation(String jobStartLocation) {
        this.jobStartLocation = jobStartLocation;
    }

    public void setJobContactNo(String jobContactNo) {
        this.jobContactNo = jobContactNo;
    }
}
