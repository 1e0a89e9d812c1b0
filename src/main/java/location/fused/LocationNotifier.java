/*
 * Carries one Location to a LocationListener held in a ListenerHolder, as
 * FusedLocationController.onLocationChanged posts it.
 */
package location.fused;

import android.location.Location;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationListener;

final class LocationNotifier implements ListenerHolder.Notifier {
    final Location location;

    LocationNotifier(FusedLocationController controller, Location location) {
        super();
        this.location = location;
    }

    /**
     * The holder passes its held listener here. The listener must be a LocationListener, or the
     * cast throws ClassCastException.
     */
    @Override
    public final void notifyListener(Object listener) {
        ((LocationListener)listener).onLocationChanged(this.location);
    }

    /**
     * If the holder's listener was cleared, the location is dropped without a call.
     */
    @Override
    public final void onNotifyListenerFailed() {
    }
}
