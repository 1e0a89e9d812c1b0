/*
 * Receives the bind result for the service broker and turns it into client events. On connect it
 * stores either the in-process broker or a ServiceBrokerProxy under the broker lock, then posts
 * the binding step with status 0 and this connection's id. On disconnect it clears the broker and
 * posts the suspension message. Both callbacks only post work, so the client reacts on its handler
 * thread.
 */
package o3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.IGmsServiceBroker;

public final class ServiceBrokerConnection implements ServiceConnection {
    final BoundServiceClient client;
    /**
     * Copied into arg1 of each message this connection posts.
     */
    private final int connectionId;

    public ServiceBrokerConnection(BoundServiceClient serviceClient, int connectionId) {
        this.client = serviceClient;
        this.connectionId = connectionId;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        boolean isLocalBroker;
        BoundServiceClient serviceClient = this.client;
        // A null binder goes to postConnectionFailure with 16 and returns, so onBrokerBound is never called for this connection.
        if (iBinder == null) {
            BoundServiceClient.postConnectionFailure(serviceClient, 16);
            return;
        }
        // Stored under the lock from BoundServiceClient.getBrokerLock, the same one onServiceDisconnected takes before
        // clearing the reference.
        synchronized (BoundServiceClient.getBrokerLock(serviceClient)) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            // queryLocalInterface returns non-null only for a binder in this process; a remote
            // binder is wrapped in ServiceBrokerProxy instead.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IGmsServiceBroker)) {
                isLocalBroker = false;
            } else {
                isLocalBroker = true;
            }
            if (isLocalBroker) {
                BoundServiceClient.setBroker(serviceClient, (IGmsServiceBroker) queryLocalInterface);
            } else {
                BoundServiceClient.setBroker(serviceClient, new ServiceBrokerProxy(iBinder));
            }
        }
        // Called after the lock is released. The broker is already stored by the time the posted
        // step runs.
        this.client.onBrokerBound(0, null, this.connectionId);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (BoundServiceClient.getBrokerLock(this.client)) {
            BoundServiceClient.setBroker(this.client, null);
        }
        BoundServiceClient serviceClient = this.client;
        Handler handler = serviceClient.handler;
        // Posts message 6 with arg1 set to this connection's int and arg2 to 1, so the handler's
        // thread reacts rather than this callback.
        handler.sendMessage(handler.obtainMessage(6, connectionId, 1));
    }
}
