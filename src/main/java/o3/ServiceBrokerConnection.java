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
        // A null binder goes to g0 with 16 and returns, so h0 is never called for this connection.
        if (iBinder == null) {
            BoundServiceClient.g0(serviceClient, 16);
            return;
        }
        // Stored under the lock from BoundServiceClient.Z, the same one onServiceDisconnected takes before
        // clearing the reference.
        synchronized (BoundServiceClient.Z(serviceClient)) {
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsServiceBroker");
            // queryLocalInterface returns non-null only for a binder in this process; a remote
            // binder is wrapped in ServiceBrokerProxy instead.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IGmsServiceBroker)) {
                z = false;
            } else {
                z = true;
            }
            if (z) {
                BoundServiceClient.d0(serviceClient, (IGmsServiceBroker) queryLocalInterface);
            } else {
                BoundServiceClient.d0(serviceClient, new ServiceBrokerProxy(iBinder));
            }
        }
        this.b.h0(0, null, this.a);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (BoundServiceClient.Z(this.b)) {
            BoundServiceClient.d0(this.b, null);
        }
        BoundServiceClient serviceClient = this.b;
        int i = this.a;
        Handler handler = serviceClient.l;
        // Posts message 6 with arg1 set to this connection's int and arg2 to 1, so the handler's
        // thread reacts rather than this callback.
        handler.sendMessage(handler.obtainMessage(6, i, 1));
    }
}
