/*
 * Gives FusedLocationController access to a connection and its ListenerHolder.
 */
package location.fused;

import com.google.android.gms.common.api.internal.ListenerHolder;

public interface FusedClient {
    void disconnect();

    ListenerHolder getClient();

    void register(ListenerHolder listenerHolder);
}
