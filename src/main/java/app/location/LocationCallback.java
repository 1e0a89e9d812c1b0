/*
 * Receives a location report with the report before it, timestamps and a status string.
 */
package app.location;

import android.location.Location;

public interface LocationCallback {

    void onLocationChanged(Location previousLocation, long previousTime
            , Location currentLocation, long currentTime, String status);
}
