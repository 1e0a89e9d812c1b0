/*
 * Delivers PlannerItem rows with a success flag and a message.
 */
package callback;

import adapter.PlannerItem;

import java.util.ArrayList;

public interface PlannerListCallback {
    void onResult(ArrayList<PlannerItem> planners, boolean success, String message);
}
