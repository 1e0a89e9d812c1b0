package o3;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.IGmsServiceBroker;

import app.ipc.MainThreadHandler;

/**
 * Base of a bound service client: its connection state, the broker and service it holds, and the
 * callbacks its handler reports to. States: 1 disconnected, 2 connecting, 3 local connecting,
 * 4 connected.
 */
public abstract class BoundServiceClient {

    /** Connection callbacks: p when connected, k when the connection is suspended. */
    public interface a {
        void p(Bundle connectionHint);

        void k(int cause);
    }

    /** Told when the connection fails. */
    public interface b {
        void l(ConnectionResult result);
    }

    /** Told how binding to the service went. */
    public interface c {
        void b(ConnectionResult result);
    }

    private final Object brokerLock = new Object();
    private final Object stateLock = new Object();
    private final a connectionCallbacks;
    private final b failedListener;
    private IGmsServiceBroker broker;
    private IInterface service;
    private int state = 1;
    private ConnectionResult lastFailure;
    public final Handler l;
    // By default a failed binding goes to the failed listener; the service itself arrives through
    // onPostInit.
    public c p = new c() {
        @Override
        public void b(ConnectionResult result) {
            if (!result.isSuccess() && failedListener != null) {
                failedListener.l(result);
            }
        }
    };

    protected BoundServiceClient(Looper looper, a connectionCallbacks, b failedListener) {
        this.l = new d(looper);
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    /** The descriptor the service binder must report. */
    protected abstract String I();

    /** Wraps the service binder in its interface. */
    protected abstract IInterface w(IBinder binder);

    public Bundle B() {
        return null;
    }

    public boolean x() {
        return false;
    }

    /** Records the failure of a connection attempt. */
    public void P(ConnectionResult result) {
        this.lastFailure = result;
    }

    public final boolean isConnected() {
        synchronized (stateLock) {
            return state == 4;
        }
    }

    public final IInterface getService() {
        synchronized (stateLock) {
            if (state != 4) {
                throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
            }
            return service;
        }
    }

    /** Posts the step that follows binding to the broker. */
    public final void h0(int resultCode, Bundle bundle, int connectionId) {
        l.sendMessage(l.obtainMessage(7, connectionId, -1, new ServiceBindingStep(this, resultCode, bundle)));
    }

    /** Posts the step that takes the service binder once the service is initialised. */
    public final void onPostInit(int resultCode, IBinder binder, Bundle bundle, int connectionId) {
        l.sendMessage(l.obtainMessage(1, connectionId, -1, new PostInitStep(this, resultCode, binder, bundle)));
    }

    /** Posts the loss of the service connection. */
    public final void onDisconnected(int connectionId) {
        l.sendMessage(l.obtainMessage(6, connectionId, 1));
    }

    final void setState(int newState, IInterface newService) {
        synchronized (stateLock) {
            state = newState;
            service = newState == 4 ? newService : null;
        }
    }

    public static a X(BoundServiceClient client) {
        return client.connectionCallbacks;
    }

    public static b Y(BoundServiceClient client) {
        return client.failedListener;
    }

    public static Object Z(BoundServiceClient client) {
        return client.brokerLock;
    }

    public static void c0(BoundServiceClient client, ConnectionResult result) {
        client.lastFailure = result;
    }

    public static void d0(BoundServiceClient client, IGmsServiceBroker broker) {
        client.broker = broker;
    }

    /** Posts a failed connection with the given cause. */
    public static void g0(BoundServiceClient client, int cause) {
        client.l.sendMessage(client.l.obtainMessage(4, 0, cause));
    }

    /** Moves from one state to another only if the client is in the first. */
    public static boolean j0(BoundServiceClient client, int expected, int newState, IInterface newService) {
        synchronized (client.stateLock) {
            if (client.state != expected) {
                return false;
            }
            client.setState(newState, newService);
            return true;
        }
    }

    /** Whether the service interface is present in this process to fall back on. */
    public static boolean k0(BoundServiceClient client) {
        try {
            Class.forName(client.I());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private final class d extends MainThreadHandler {
        d(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 7:
                    ((ConnectionStep) msg.obj).a();
                    break;
                case 4: {
                    setState(1, null);
                    ConnectionResult result = new ConnectionResult(msg.arg2);
                    p.b(result);
                    P(result);
                    break;
                }
                case 6:
                    setState(1, null);
                    if (connectionCallbacks != null) {
                        connectionCallbacks.k(msg.arg2);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
