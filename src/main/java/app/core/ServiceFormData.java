/*
 * A plain data holder for service forms with three separate groups of fields, each filled by its
 * own constructor: the check values, the fields of a single form, and parallel lists describing
 * many forms. A constructor sets only its own group, so other strings stay empty, ints stay 0 and
 * lists stay empty. Every field is public and mutable, and adapters such as ServiceFormAdapter
 * read the single-form fields directly.
 */
package app.core;

import java.util.ArrayList;

/**
 * No method links the groups, so an object built one way keeps every other field at its default.
 */
public class ServiceFormData {
    /**
     * Set only by the three-argument constructor, together with isThisJobSolved.
     */
    public String checkSofNo = "";
    public String checkJobServiceNo = "";
    public String serviceFormNo = "";
    public String jobServiceNo = "";
    public String complaint = "";
    public String serviceDate = "";
    public String serviceInformation = "";
    public String travelStartTime = "";
    public String travelStartLoc = "";
    public String travelStartAddress = "";
    public String startTime = "";
    public String startTimeLoc = "";
    public String startTimeAddress = "";
    public String stopTime = "";
    public String stopTimeLoc = "";
    public String stopTimeAddress = "";
    public String travelStopTime = "";
    public String travelStopLoc = "";
    public String travelStopAddress = "";
    public String worktypeCode = "";
    public String sofNo = "";
    public String targetUser = "";
    public String status = "";
    public String action = "";
    /**
     * The int flags default to 0. The long single-form constructor sets solved, submitBehaviour,
     * isUploading and isTravelRecord, and the three-argument one sets isThisJobSolved.
     */
    public int isThisJobSolved;
    public int submitBehaviour;
    public int solved;
    public int isTravelRecord;
    /**
     * No constructor sets formOrder, so it stays 0 unless assigned directly.
     */
    public int formOrder;
    public int isUploading;

    /**
     * Each list starts empty, so readers can iterate without a null check; the list constructor
     * replaces them with the caller's lists, nulls included.
     */
    public ArrayList<String> serviceFormIds = new ArrayList<>();
    public ArrayList<String> serviceFormNos = new ArrayList<>();
    public ArrayList<String> jobServiceNos = new ArrayList<>();
    public ArrayList<String> serviceDates = new ArrayList<>();
    public ArrayList<String> sofNos = new ArrayList<>();
    public ArrayList<String> travelStartTimes = new ArrayList<>();
    public ArrayList<String> travelStopTimes = new ArrayList<>();
    public ArrayList<String> serviceStartTimes = new ArrayList<>();
    public ArrayList<String> serviceStopTimes = new ArrayList<>();
    public ArrayList<String> serviceInformations = new ArrayList<>();
    public ArrayList<String> actions = new ArrayList<>();
    public ArrayList<String> statuses = new ArrayList<>();
    public ArrayList<String> createdList = new ArrayList<>();
    public ArrayList<String> creators = new ArrayList<>();
    public ArrayList<String> modifiedList = new ArrayList<>();
    public ArrayList<String> modifiers = new ArrayList<>();
    public ArrayList<String> attendBys = new ArrayList<>();
    /**
     * solveds holds text, unlike the int solved of the single-form group, and the two are never
     * linked.
     */
    public ArrayList<String> solveds = new ArrayList<>();
    public ArrayList<String> solutions = new ArrayList<>();
    public ArrayList<String> supportVias = new ArrayList<>();
    public ArrayList<String> worktypeCodes = new ArrayList<>();
    public ArrayList<String> postponeReasons = new ArrayList<>();
    public ArrayList<String> brandCodes = new ArrayList<>();
    public ArrayList<String> modelCodes = new ArrayList<>();
    public ArrayList<String> serialCodes = new ArrayList<>();
    public ArrayList<String> departureFroms = new ArrayList<>();
    public ArrayList<String> departureFromLocations = new ArrayList<>();
    public ArrayList<String> departureTos = new ArrayList<>();
    public ArrayList<String> departureToLocations = new ArrayList<>();
    public ArrayList<String> departureDistances = new ArrayList<>();
    public ArrayList<String> returnFroms = new ArrayList<>();
    public ArrayList<String> returnFromLocations = new ArrayList<>();
    public ArrayList<String> returnTos = new ArrayList<>();
    public ArrayList<String> returnToLocations = new ArrayList<>();
    public ArrayList<String> returnDistances = new ArrayList<>();
    public ArrayList<String> complaints = new ArrayList<>();
    public ArrayList<String> customerCodes = new ArrayList<>();
    public ArrayList<String> jsSerialCodes = new ArrayList<>();
    public ArrayList<String> piSerialCodes = new ArrayList<>();
    public ArrayList<String> serviceTypeCodes = new ArrayList<>();
    public ArrayList<String> jsStatusCodes = new ArrayList<>();
    public ArrayList<String> branchCodes = new ArrayList<>();
    public ArrayList<String> hardwareDescriptions = new ArrayList<>();
    public ArrayList<String> brandDescriptions = new ArrayList<>();
    public ArrayList<String> modelDescriptions = new ArrayList<>();
    public ArrayList<String> branchesDescriptions = new ArrayList<>();

    /**
     * Leaves every field at its default, ready to be filled field by field.
     */
    public ServiceFormData() {
    }

    /**
     * Fills only the check group; every single-form field and list keeps its default.
     */
    public ServiceFormData(String checkSofNo, String checkJobServiceNo, int isThisJobSolved) {
        this.checkSofNo = checkSofNo;
        this.checkJobServiceNo = checkJobServiceNo;
        this.isThisJobSolved = isThisJobSolved;
    }

    /**
     * The argument order differs from the field order: serviceInformation, sofNo and worktypeCode
     * come after travelStopAddress, and the ints solved, submitBehaviour, isUploading and
     * isTravelRecord are mixed in among the strings. Since most arguments are Strings, a swapped
     * pair still compiles; for example, passing startTime where startTimeLoc belongs stores each
     * value in the other's field.
     */
    public ServiceFormData(String serviceFormNo, String jobServiceNo, String complaint, String serviceDate,
            String travelStartTime, String travelStartLoc, String travelStartAddress, String startTime,
            String startTimeLoc, String startTimeAddress, String stopTime, String stopTimeLoc,
            String stopTimeAddress, String travelStopTime, String travelStopLoc, String travelStopAddress,
            String serviceInformation, String sofNo, String worktypeCode, int solved, String targetUser,
            String status, String action, int submitBehaviour, int isUploading, int isTravelRecord) {
        this.serviceFormNo = serviceFormNo;
        this.jobServiceNo = jobServiceNo;
        this.complaint = complaint;
        this.serviceDate = serviceDate;
        this.travelStartTime = travelStartTime;
        this.travelStartLoc = travelStartLoc;
        this.travelStartAddress = travelStartAddress;
        this.startTime = startTime;
        this.startTimeLoc = startTimeLoc;
        this.startTimeAddress = startTimeAddress;
        this.stopTime = stopTime;
        this.stopTimeLoc = stopTimeLoc;
        this.stopTimeAddress = stopTimeAddress;
        this.travelStopTime = travelStopTime;
        this.travelStopLoc = travelStopLoc;
        this.travelStopAddress = travelStopAddress;
        this.serviceInformation = serviceInformation;
        this.sofNo = sofNo;
        this.worktypeCode = worktypeCode;
        // Null string arguments are stored as null, replacing the empty-string defaults.
        this.solved = solved;
        this.targetUser = targetUser;
        this.status = status;
        this.action = action;
        this.submitBehaviour = submitBehaviour;
        this.isUploading = isUploading;
        this.isTravelRecord = isTravelRecord;
    }

    /**
     * The lists are stored by reference, not copied, so this object and the caller share them, and
     * an element added to one of them after construction shows on both sides.
     */
    public ServiceFormData(ArrayList<String> serviceFormIds, ArrayList<String> serviceFormNos,
            ArrayList<String> jobServiceNos, ArrayList<String> serviceDates, ArrayList<String> sofNos,
            ArrayList<String> travelStartTimes, ArrayList<String> travelStopTimes,
            ArrayList<String> serviceStartTimes, ArrayList<String> serviceStopTimes,
            ArrayList<String> serviceInformations, ArrayList<String> actions, ArrayList<String> statuses,
            ArrayList<String> createdList, ArrayList<String> creators, ArrayList<String> modifiedList,
            ArrayList<String> modifiers, ArrayList<String> attendBys, ArrayList<String> solveds,
            ArrayList<String> solutions, ArrayList<String> supportVias, ArrayList<String> worktypeCodes,
            ArrayList<String> postponeReasons, ArrayList<String> brandCodes, ArrayList<String> modelCodes,
            ArrayList<String> serialCodes, ArrayList<String> departureFroms,
            ArrayList<String> departureFromLocations, ArrayList<String> departureTos,
            ArrayList<String> departureToLocations, ArrayList<String> departureDistances,
            ArrayList<String> returnFroms, ArrayList<String> returnFromLocations,
            ArrayList<String> returnTos, ArrayList<String> returnToLocations,
            ArrayList<String> returnDistances, ArrayList<String> complaints, ArrayList<String> customerCodes,
            ArrayList<String> jsSerialCodes, ArrayList<String> piSerialCodes,
            ArrayList<String> serviceTypeCodes, ArrayList<String> jsStatusCodes,
            ArrayList<String> branchCodes, ArrayList<String> hardwareDescriptions,
            ArrayList<String> brandDescriptions, ArrayList<String> modelDescriptions,
            ArrayList<String> branchesDescriptions) {
        // Nothing checks that the lists have the same size, so code reading them in step at one
        // index must check each list's size, or get throws IndexOutOfBoundsException on a shorter
        // list.
        this.serviceFormIds = serviceFormIds;
        this.serviceFormNos = serviceFormNos;
        this.jobServiceNos = jobServiceNos;
        this.serviceDates = serviceDates;
        this.sofNos = sofNos;
        this.travelStartTimes = travelStartTimes;
        this.travelStopTimes = travelStopTimes;
        this.serviceStartTimes = serviceStartTimes;
        this.serviceStopTimes = serviceStopTimes;
        this.serviceInformations = serviceInformations;
        this.actions = actions;
        this.statuses = statuses;
        this.createdList = createdList;
        this.creators = creators;
        this.modifiedList = modifiedList;
        this.modifiers = modifiers;
        this.attendBys = attendBys;
        this.solveds = solveds;
        this.solutions = solutions;
        this.supportVias = supportVias;
        this.worktypeCodes = worktypeCodes;
        this.postponeReasons = postponeReasons;
        this.brandCodes = brandCodes;
        this.modelCodes = modelCodes;
        this.serialCodes = serialCodes;
        this.departureFroms = departureFroms;
        this.departureFromLocations = departureFromLocations;
        this.departureTos = departureTos;
        this.departureToLocations = departureToLocations;
        this.departureDistances = departureDistances;
        this.returnFroms = returnFroms;
        this.returnFromLocations = returnFromLocations;
        this.returnTos = returnTos;
        this.returnToLocations = returnToLocations;
        this.returnDistances = returnDistances;
        this.complaints = complaints;
        this.customerCodes = customerCodes;
        this.jsSerialCodes = jsSerialCodes;
        this.piSerialCodes = piSerialCodes;
        this.serviceTypeCodes = serviceTypeCodes;
        this.jsStatusCodes = jsStatusCodes;
        this.branchCodes = branchCodes;
        this.hardwareDescriptions = hardwareDescriptions;
        this.brandDescriptions = brandDescriptions;
        this.modelDescriptions = modelDescriptions;
        this.branchesDescriptions = branchesDescriptions;
    }
}
