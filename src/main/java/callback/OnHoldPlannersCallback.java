/*
 * Delivers on-hold planners as JobRecord entries, with success and message.
 */
package callback;

import app.core.JobRecord;

import java.util.ArrayList;

public interface OnHoldPlannersCallback {
    void onResult(ArrayList<JobRecord> planners, boolean success, String message);
}
