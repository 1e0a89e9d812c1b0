/*
 * Listener notifier that FusedLocationController posts from onConnected through the client's
 * ListenerHolder.
 */
package location.fused;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.location.LocationListener;

final class FlushCallback implements ListenerHolder.Notifier {
    final FusedLocationController controller;

    FlushCallback(FusedLocationController controller) {
        super();
        this.controller = controller;
    }

    /**
     * On delivery the listener is cast and the controller's client is disconnected; the listener
     * receives no call.
     */
    @Override
    public final void notifyListener(Object listener) {
        LocationListener locationListener = (LocationListener)listener;
        this.controller.getClient().disconnect();
    }

    /**
     * Runs when the holder has no listener to deliver to; nothing is done in that case.
     */
    @Override
    public final void onNotifyListenerFailed() {
    }
}
