/*
 * Connects to a Play services service by binding an intent built from the subclass's start action.
 * Subclasses supply the descriptor, binder wrapper, extras and required features;
 * getExpectedDescriptor and wrapService are final and only forward to them, so
 * BoundServiceClient's post-init step always uses the subclass's values. The constructor adapts
 * the caller's connection callbacks and failure listener to BoundServiceClient's own callback
 * types. connect must run first: a bound binder then reaches onPostInit, a lost connection reaches
 * onDisconnected, and a failed bind is reported straight away.
 */
package client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

import api.ApiSpec;
import o3.BoundServiceClient;

/**
 * A client bound to a Play services service by its start action. The bound binder goes through
 * the post-init step of BoundServiceClient, which checks its descriptor and wraps it before onConnected.
 */
public abstract class BaseGmsClient extends BoundServiceClient implements ApiSpec.ClientHandle {

    /**
     * Kept only for the bindService call in connect.
     */
    private final Context context;
    /**
     * One connection object is created per client and passed to bindService, so every binding of
     * this client reports through these two methods.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder goes to the post-init step, which compares it against
            // getExpectedDescriptor and wraps it through wrapService before onConnected fires.
            onPostInit(0, binder, null, 0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            onDisconnected(0);
        }
    };

    protected BaseGmsClient(
            Context context,
            Looper looper,
            int serviceId,
            ClientSettings clientSettings,
            final ConnectionCallbacks connectionCallbacks,
            final OnConnectionFailedListener connectionFailedListener) {
        // The anonymous adapters capture the caller's listeners without null checks, so a null
        // listener only fails when its event fires.
        super(looper,
                new BoundServiceClient.BaseConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                        connectionCallbacks.onConnected(connectionHint);
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                        connectionCallbacks.onConnectionSuspended(cause);
                    }
                },
                new BoundServiceClient.BaseOnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        connectionFailedListener.onConnectionFailed(result);
                    }
                });
        this.context = context;
    }

    protected abstract Bundle createExtras();

    protected abstract String getServiceDescriptor();

    protected abstract String getStartAction();

    protected abstract boolean shouldStartService();

    public abstract int getMinApkVersion();

    protected abstract IInterface createServiceInterface(IBinder binder);

    public abstract Feature[] getRequiredFeatures();

    @Override
    protected final String getExpectedDescriptor() {
        return getServiceDescriptor();
    }

    @Override
    protected final IInterface wrapService(IBinder binder) {
        // Final so the wrapping always comes from createServiceInterface.
        return createServiceInterface(binder);
    }

    /** Binds the service unless a connection is already made or under way. */
    @Override
    public void connect() {
        // Only the call whose state change succeeds goes on to bind; any other returns here
        // without touching the connection.
        if (!BoundServiceClient.compareAndSetState(this, 1, 2, null)) {
            return;
        }
        // setPackage limits the intent to the Play services package, so only a service in that
        // package can match the start action.
        Intent intent = new Intent(getStartAction()).setPackage("com.google.android.gms");
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            // bindService returns false when nothing could be bound, so the failure is reported at
            // once as API_UNAVAILABLE instead of waiting for a connection callback that would
            // never come.
            onBrokerBound(ConnectionResult.API_UNAVAILABLE, null, 0);
        }
    }
}
