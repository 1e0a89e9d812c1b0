/*
 * Delivers vehicles as a List of ListItemRecord with success flag.
 */
package callback;

import app.model.ListItemRecord;

import java.util.List;

public interface VehicleListListener {
    void onVehicleList(List<ListItemRecord> vehicles, boolean success);
}
