/*
 * Handles the service binder returned after initialisation, posted by onPostInit and run on the
 * client's handler. On success it checks the binder's descriptor and wraps the binder. It then
 * moves the client from connecting (2 or 3) to connected (4), clears the last failure and calls
 * onConnected with the connection hint. Returning false sends the base class into its
 * INTERNAL_ERROR path, which resets the state before onFailure runs.
 */
package o3;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

public final class PostInitStep extends ConnectionStep {
    final BoundServiceClient client;
    public final IBinder binder;

    public PostInitStep(BoundServiceClient serviceClient, int resultCode, IBinder binder, Bundle bundle) {
        super(serviceClient, resultCode, bundle);
        this.client = serviceClient;
        this.binder = binder;
    }

    @Override
    protected final void onFailure(ConnectionResult result) {
        // The failed listener is optional; onConnectionFailed runs with the result whether or not one is set.
        if (BoundServiceClient.getFailedListener(this.client) != null) {
            BoundServiceClient.getFailedListener(this.client).onConnectionFailed(result);
        }
        this.client.onConnectionFailed(result);
    }

    @Override
    protected final boolean handleSuccess() {
        String descriptor;
        try {
            IBinder iBinder = this.binder;
            // A null binder makes checkNotNull throw a NullPointerException; only a
            // RemoteException becomes a false result here.
            Preconditions.checkNotNull(iBinder);
            descriptor = iBinder.getInterfaceDescriptor();
        } catch (RemoteException e) {
            Log.w("GmsClient", "service probably died");
            return false;
        }
        // The binder's descriptor must equal getExpectedDescriptor() before wrapService() builds the interface; a mismatch or a
        // dead remote makes this step fail.
        if (!this.client.getExpectedDescriptor().equals(descriptor)) {
            Log.w("GmsClient", "service descriptor mismatch: " + this.client.getExpectedDescriptor() + " vs. " + descriptor);
            return false;
        }
        IInterface createService = this.client.wrapService(this.binder);
        // Fails on a null interface, and otherwise succeeds only if compareAndSetState accepts either 2 to 4 or 3
        // to 4.
        if (createService == null || (!BoundServiceClient.compareAndSetState(this.client, 2, 4, createService) && !BoundServiceClient.compareAndSetState(this.client, 3, 4, createService))) {
            return false;
        }
        // The last failure is cleared only after the state reaches 4, so a step that loses the
        // compare-and-set keeps the earlier failure.
        BoundServiceClient.setLastFailure(this.client, null);
        // The hint comes from the subclass; the base implementation returns null.
        Bundle connectionHint = this.client.getConnectionHint();
        // The connection callbacks are optional; success is reported either way.
        if (BoundServiceClient.getConnectionCallbacks(this.client) != null) {
            BoundServiceClient.getConnectionCallbacks(this.client).onConnected(connectionHint);
            return true;
        }
        return true;
    }
}
