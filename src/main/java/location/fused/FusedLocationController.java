/*
 * Turns location callback events into notifications on the client's ListenerHolder. A location
 * update reaches the held listener through LocationNotifier, and onConnected posts a FlushCallback
 * that disconnects the client.
 */
package location.fused;

import android.location.Location;

import com.google.android.gms.common.api.internal.ListenerHolder;

import locationapi.LocationCallbackStub;

final class FusedLocationController extends LocationCallbackStub {
    private final FusedClient client;

    FusedLocationController(FusedClient client) {
        super();
        this.client = client;
    }

    final void flushLocations() {
        // ListenerHolder.clear drops the held listener; notifications posted afterwards reach
        // onNotifyListenerFailed instead.
        this.client.getClient().clear();
    }

    final FusedClient getClient() {
        return this.client;
    }

    /**
     * Returns this so that a registration can be chained onto construction.
     */
    final FusedLocationController register(ListenerHolder listenerHolder) {
        this.client.register(listenerHolder);
        return this;
    }

    @Override
    public final void onConnected() {
        this.client.getClient().notifyListener(new FlushCallback(this));
    }

    @Override
    public final void onLocationChanged(Location location) {
        this.client.getClient().notifyListener(new LocationNotifier(this, location));
    }
}
