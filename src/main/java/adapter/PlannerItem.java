/*
 * Carries one planner entry as plain text: every field is a String with a getter and a setter, and
 * no method reads or changes any field but its own. Times, distances, status codes and the sync
 * status are stored exactly as given, with no parsing, checking or conversion, so any format rule
 * belongs to whoever fills or reads the object.
 */
package adapter;

/**
 * Mutable and unsynchronized, so one instance shared between threads needs locking from outside.
 */
public class PlannerItem {
    /**
     * Every field starts as the empty string, so a getter returns "" rather than null for anything
     * never set. A setter passed null stores null, and the getter returns that null afterwards.
     */
    private String plannerId = "";
    private String plannerCode = "";
    /**
     * travelStartTime, startTime, endTime and travelEndTime are never compared or ordered here, so
     * nothing stops an end time that comes before its start.
     */
    private String travelStartTime = "";
    private String startTime = "";
    private String endTime = "";
    private String travelEndTime = "";
    private String description = "";
    private String requestedBy = "";
    private String assignee = "";
    private String projectCode = "";
    private String jobServiceNo = "";
    private String serviceFormNo = "";
    /**
     * departureLocation is its own field and is not tied to departureFrom, travelStartLocation or
     * any of the other location fields below.
     */
    private String departureLocation = "";
    private String venue = "";
    private String contactPerson = "";
    private String contactNo = "";
    private String remarks = "";
    /**
     * plStatusCode and status are independent strings; setting one leaves the other unchanged.
     */
    private String plStatusCode = "";
    private String status = "";
    private String created = "";
    private String creator = "";
    private String modified = "";
    private String modifier = "";
    /**
     * The five departure fields and the five return fields below appear in matching order, but
     * that pairing exists only in the declarations; no code links a departure field to its return
     * counterpart.
     */
    private String departureFrom = "";
    private String travelStartLocation = "";
    private String departureTo = "";
    private String plannerStartLocation = "";
    /**
     * Distances are text too, so "12.5" and "12.50" count as different values under equals, and
     * any sum or comparison needs the caller to parse them first.
     */
    private String departureDistance = "";
    private String returnFrom = "";
    private String plannerStopLocation = "";
    private String returnTo = "";
    private String travelStopLocation = "";
    private String returnDistance = "";
    /**
     * type and syncStatus start empty like the rest, and no setter here changes syncStatus when
     * another field is set.
     */
    private String type = "";
    private String syncStatus = "";

    /**
     * Getters return the stored String itself; Strings are immutable, so callers cannot change a
     * field through the returned value.
     */
    public String getPlannerId() { return plannerId; }

    public void setPlannerId(String plannerId) { this.plannerId = plannerId; }

    public String getPlannerCode() { return plannerCode; }

    public void setPlannerCode(String plannerCode) { this.plannerCode = plannerCode; }

    public String getTravelStartTime() { return travelStartTime; }

    public void setTravelStartTime(String travelStartTime) { this.travelStartTime = travelStartTime; }

    public String getStartTime() { return startTime; }

    public void setStartTime(String startTime) { this.startTime = startTime; }

    public String getEndTime() { return endTime; }

    public void setEndTime(String endTime) { this.endTime = endTime; }

    public String getTravelEndTime() { return travelEndTime; }

    public void setTravelEndTime(String travelEndTime) { this.travelEndTime = travelEndTime; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getRequestedBy() { return requestedBy; }

    public void setRequestedBy(String requestedBy) { this.requestedBy = requestedBy; }

    public String getAssignee() { return assignee; }

    public void setAssignee(String assignee) { this.assignee = assignee; }

    public String getProjectCode() { return projectCode; }

    public void setProjectCode(String projectCode) { this.projectCode = projectCode; }

    public String getJobServiceNo() { return jobServiceNo; }

    public void setJobServiceNo(String jobServiceNo) { this.jobServiceNo = jobServiceNo; }

    public String getServiceFormNo() { return serviceFormNo; }

    public void setServiceFormNo(String serviceFormNo) { this.serviceFormNo = serviceFormNo; }

    public String getDepartureLocation() { return departureLocation; }

    public void setDepartureLocation(String departureLocation) { this.departureLocation = departureLocation; }

    public String getVenue() { return venue; }

    public void setVenue(String venue) { this.venue = venue; }

    public String getContactPerson() { return contactPerson; }

    public void setContactPerson(String contactPerson) { this.contactPerson = contactPerson; }

    public String getContactNo() { return contactNo; }

    public void setContactNo(String contactNo) { this.contactNo = contactNo; }

    public String getRemarks() { return remarks; }

    public void setRemarks(String remarks) { this.remarks = remarks; }

    public String getPlStatusCode() { return plStatusCode; }

    public void setPlStatusCode(String plStatusCode) { this.plStatusCode = plStatusCode; }

    public String getStatus() { return status; }

    public void setStatus(String status) { this.status = status; }

    public String getCreated() { return created; }

    public void setCreated(String created) { this.created = created; }

    public String getCreator() { return creator; }

    public void setCreator(String creator) { this.creator = creator; }

    public String getModified() { return modified; }

    public void setModified(String modified) { this.modified = modified; }

    public String getModifier() { return modifier; }

    public void setModifier(String modifier) { this.modifier = modifier; }

    public String getDepartureFrom() { return departureFrom; }

    public void setDepartureFrom(String departureFrom) { this.departureFrom = departureFrom; }

    public String getTravelStartLocation() { return travelStartLocation; }

    public void setTravelStartLocation(String travelStartLocation) { this.travelStartLocation = travelStartLocation; }

    public String getDepartureTo() { return departureTo; }

    public void setDepartureTo(String departureTo) { this.departureTo = departureTo; }

    public String getPlannerStartLocation() { return plannerStartLocation; }

    public void setPlannerStartLocation(String plannerStartLocation) { this.plannerStartLocation = plannerStartLocation; }

    public String getDepartureDistance() { return departureDistance; }

    public void setDepartureDistance(String departureDistance) { this.departureDistance = departureDistance; }

    public String getReturnFrom() { return returnFrom; }

    public void setReturnFrom(String returnFrom) { this.returnFrom = returnFrom; }

    public String getPlannerStopLocation() { return plannerStopLocation; }

    public void setPlannerStopLocation(String plannerStopLocation) { this.plannerStopLocation = plannerStopLocation; }

    public String getReturnTo() { return returnTo; }

    public void setReturnTo(String returnTo) { this.returnTo = returnTo; }

    public String getTravelStopLocation() { return travelStopLocation; }

    public void setTravelStopLocation(String travelStopLocation) { this.travelStopLocation = travelStopLocation; }

    public String getReturnDistance() { return returnDistance; }

    public void setReturnDistance(String returnDistance) { this.returnDistance = returnDistance; }

    public String getType() { return type; }

    public void setType(String type) { this.type = type; }

    public String getSyncStatus() { return syncStatus; }

    public void setSyncStatus(String syncStatus) { this.syncStatus = syncStatus; }
}
