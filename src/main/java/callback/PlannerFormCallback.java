/*
 * Returns one planner JobRecord, a message, then the success flag.
 */
package callback;

import app.core.JobRecord;

public interface PlannerFormCallback {
    void onResult(JobRecord planner, String message, boolean success);
}
