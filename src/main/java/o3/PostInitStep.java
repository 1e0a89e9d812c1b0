package o3;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.Preconditions;

public final class PostInitStep extends ConnectionStep {
    final BoundServiceClient h;
    public final IBinder g;

    public PostInitStep(BoundServiceClient serviceClient, int i, IBinder iBinder, Bundle bundle) {
        super(serviceClient, i, bundle);
        this.h = serviceClient;
        this.g = iBinder;
    }

    @Override
    protected final void onFailure(ConnectionResult result) {
        // The failed listener is optional; onConnectionFailed runs with the result whether or not one is set.
        if (BoundServiceClient.getFailedListener(this.h) != null) {
            BoundServiceClient.getFailedListener(this.h).onConnectionFailed(result);
        }
        this.h.onConnectionFailed(result);
    }

    @Override
    protected final boolean handleSuccess() {
        String str;
        try {
            IBinder iBinder = this.g;
            Preconditions.checkNotNull(iBinder);
            str = iBinder.getInterfaceDescriptor();
        } catch (RemoteException e) {
            Log.w("GmsClient", "service probably died");
            return false;
        }
        // The binder's descriptor must equal getExpectedDescriptor() before wrapService() builds the interface; a mismatch or a
        // dead remote makes this step fail.
        if (!this.h.getExpectedDescriptor().equals(str)) {
            Log.w("GmsClient", "service descriptor mismatch: " + this.h.getExpectedDescriptor() + " vs. " + str);
            return false;
        }
        IInterface createService = this.h.wrapService(this.g);
        // Fails on a null interface, and otherwise succeeds only if compareAndSetState accepts either 2 to 4 or 3
        // to 4.
        if (createService == null || (!BoundServiceClient.compareAndSetState(this.h, 2, 4, createService) && !BoundServiceClient.compareAndSetState(this.h, 3, 4, createService))) {
            return false;
        }
        BoundServiceClient.setLastFailure(this.h, null);
        Bundle connectionHint = this.h.getConnectionHint();
        // The connection callbacks are optional; success is reported either way.
        if (BoundServiceClient.getConnectionCallbacks(this.h) != null) {
            BoundServiceClient.getConnectionCallbacks(this.h).onConnected(connectionHint);
            return true;
        }
        return true;
    }
}
