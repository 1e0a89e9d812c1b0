package o3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.common.internal.IGmsServiceBroker;

public final class ServiceBrokerConnection implements ServiceConnection {
    final BoundServiceClient b;
    private final int a;

    public ServiceBrokerConnection(BoundServiceClient serviceClient, int i) {
        this.b = serviceClient;
        this.a = i;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        boolean z;
        BoundServiceClient serviceClient = this.b;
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
                z = false;
            } else {
                z = true;
            }
            if (z) {
                BoundServiceClient.setBroker(serviceClient, (IGmsServiceBroker) queryLocalInterface);
            } else {
                BoundServiceClient.setBroker(serviceClient, new ServiceBrokerProxy(iBinder));
            }
        }
        this.b.onBrokerBound(0, null, this.a);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (BoundServiceClient.getBrokerLock(this.b)) {
            BoundServiceClient.setBroker(this.b, null);
        }
        BoundServiceClient serviceClient = this.b;
        int i = this.a;
        Handler handler = serviceClient.handler;
        // Posts message 6 with arg1 set to this connection's int and arg2 to 1, so the handler's
        // thread reacts rather than this callback.
        handler.sendMessage(handler.obtainMessage(6, i, 1));
    }
}
