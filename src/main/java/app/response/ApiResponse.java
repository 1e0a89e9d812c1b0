/*
 * Collects the parsed parts of one job service.
 */
package app.response;

import java.util.ArrayList;

import app.core.ServiceFormData;
import app.model.ComplaintData;
import app.model.ItemData;
import app.model.JobPriority;
import app.model.JobServiceData;
import app.model.SlaInfo;
import app.model.ActionTaken;

/**
 * One detail section of a job service, as parsed from FetchJobServices.php.
 */
public class ApiResponse {
    /**
     * The single sections start null while the two lists start empty, so a caller must null-check
     * these five fields but can iterate serviceForms and actionsTaken directly.
     */
    public JobServiceData jobService;
    public ComplaintData complaint;
    public ItemData item;
    public JobPriority priority;
    public SlaInfo sla;
    public ArrayList<ServiceFormData> serviceForms = new ArrayList<>();
    public ArrayList<ActionTaken> actionsTaken = new ArrayList<>();
}
