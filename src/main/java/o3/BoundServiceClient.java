/*
 * Keeps the connection state of a client bound to a service through a broker, and moves every
 * binding event onto one handler thread. Binding callbacks call onBrokerBound, onPostInit or
 * onDisconnected, which only post messages. The handler then runs a ConnectionStep (what 1 and 7),
 * records a failure (what 4), or drops to state 1 and reports a suspension (what 6). State and the
 * service interface change together under stateLock. Static accessors let the step and connection
 * classes reach private fields.
 */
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

    /** Connection callbacks: onConnected when connected, onConnectionSuspended when the connection is suspended. */
    public interface BaseConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when the connection fails. */
    public interface BaseOnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Told how binding to the service went. */
    public interface ConnectionProgressReportCallbacks {
        void onReportServiceBinding(ConnectionResult result);
    }

    /**
     * Guards the broker reference, which ServiceBrokerConnection sets and clears through
     * getBrokerLock.
     */
    private final Object brokerLock = new Object();
    /**
     * Guards state and service so that they are read and written as a pair.
     */
    private final Object stateLock = new Object();
    private final BaseConnectionCallbacks connectionCallbacks;
    private final BaseOnConnectionFailedListener failedListener;
    private IGmsServiceBroker broker;
    private IInterface service;
    private int state = 1;
    private ConnectionResult lastFailure;
    public final Handler handler;
    // By default a failed binding goes to the failed listener; the service itself arrives through
    // onPostInit.
    public ConnectionProgressReportCallbacks progressCallbacks = new ConnectionProgressReportCallbacks() {
        @Override
        public void onReportServiceBinding(ConnectionResult result) {
            // A successful result does nothing here, so ServiceBindingStep's success report has no
            // effect unless progressCallbacks is replaced.
            if (!result.isSuccess() && failedListener != null) {
                failedListener.onConnectionFailed(result);
            }
        }
    };

    protected BoundServiceClient(Looper looper, BaseConnectionCallbacks connectionCallbacks, BaseOnConnectionFailedListener failedListener) {
        // Every connection event is delivered through this handler on the given looper, so steps
        // and callbacks run on that looper's thread.
        this.handler = new ConnectionHandler(looper);
        this.connectionCallbacks = connectionCallbacks;
        this.failedListener = failedListener;
    }

    /** The descriptor the service binder must report. */
    protected abstract String getExpectedDescriptor();

    /** Wraps the service binder in its interface. */
    protected abstract IInterface wrapService(IBinder binder);

    public Bundle getConnectionHint() {
        return null;
    }

    /**
     * A subclass returns true to let ServiceBindingStep turn a failed bind into
     * postConnectionFailure, but only when hasLocalService also holds.
     */
    public boolean enableLocalFallback() {
        return false;
    }

    /** Records the failure of a connection attempt. */
    public void onConnectionFailed(ConnectionResult result) {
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
    public final void onBrokerBound(int resultCode, Bundle bundle, int connectionId) {
        // The message carries the connection id in arg1 and the step in obj. The handler runs the
        // step on its own thread instead of inside this binder callback.
        handler.sendMessage(handler.obtainMessage(7, connectionId, -1, new ServiceBindingStep(this, resultCode, bundle)));
    }

    /** Posts the step that takes the service binder once the service is initialised. */
    public final void onPostInit(int resultCode, IBinder binder, Bundle bundle, int connectionId) {
        handler.sendMessage(handler.obtainMessage(1, connectionId, -1, new PostInitStep(this, resultCode, binder, bundle)));
    }

    /** Posts the loss of the service connection. */
    public final void onDisconnected(int connectionId) {
        handler.sendMessage(handler.obtainMessage(6, connectionId, 1));
    }

    final void setState(int newState, IInterface newService) {
        synchronized (stateLock) {
            state = newState;
            // Any state other than 4 clears the service, so an interface is stored only while
            // connected. For example, setState(1, x) stores null.
            service = newState == 4 ? newService : null;
        }
    }

    public static BaseConnectionCallbacks getConnectionCallbacks(BoundServiceClient client) {
        return client.connectionCallbacks;
    }

    public static BaseOnConnectionFailedListener getFailedListener(BoundServiceClient client) {
        return client.failedListener;
    }

    public static Object getBrokerLock(BoundServiceClient client) {
        return client.brokerLock;
    }

    public static void setLastFailure(BoundServiceClient client, ConnectionResult result) {
        client.lastFailure = result;
    }

    public static void setBroker(BoundServiceClient client, IGmsServiceBroker broker) {
        client.broker = broker;
    }

    /** Posts a failed connection with the given cause. */
    public static void postConnectionFailure(BoundServiceClient client, int cause) {
        // arg1 is 0 and arg2 is the cause. The handler builds a ConnectionResult from arg2, so
        // cause 16 becomes new ConnectionResult(16).
        client.handler.sendMessage(client.handler.obtainMessage(4, 0, cause));
    }

    /** Moves from one state to another only if the client is in the first. */
    public static boolean compareAndSetState(BoundServiceClient client, int expected, int newState, IInterface newService) {
        // The check and the write happen under one hold of the lock, so two racing post-init steps
        // cannot both move the client to 4. setState takes the same lock again, which is allowed
        // because Java monitors are reentrant.
        synchronized (client.stateLock) {
            if (client.state != expected) {
                return false;
            }
            client.setState(newState, newService);
            return true;
        }
    }

    /** Whether the service interface is present in this process to fall back on. */
    public static boolean hasLocalService(BoundServiceClient client) {
        try {
            // Class.forName uses this class's loader. The descriptor string must therefore be a
            // fully qualified class name present in this process for this to return true.
            Class.forName(client.getExpectedDescriptor());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private final class ConnectionHandler extends MainThreadHandler {
        ConnectionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                case 7:
                    ((ConnectionStep) msg.obj).run();
                    break;
                case 4: {
                    // The state is reset before anything is reported, so listeners already see
                    // isConnected() as false.
                    setState(1, null);
                    ConnectionResult result = new ConnectionResult(msg.arg2);
                    // With the default progressCallbacks, this forwards to the failed listener
                    // unless the cause is 0. ConnectionResult.isSuccess is true only for status 0.
                    progressCallbacks.onReportServiceBinding(result);
                    onConnectionFailed(result);
                    break;
                }
                case 6:
                    // The service is cleared before the callbacks are told, so a suspended client
                    // cannot hand out the old interface.
                    setState(1, null);
                    if (connectionCallbacks != null) {
                        connectionCallbacks.onConnectionSuspended(msg.arg2);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
