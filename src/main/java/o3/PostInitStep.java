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
    protected final void f(ConnectionResult result) {
        // The Y listener is optional; P runs with the result whether or not one is set.
        if (BoundServiceClient.Y(this.h) != null) {
            BoundServiceClient.Y(this.h).l(result);
        }
        this.h.P(result);
    }

    @Override
    protected final boolean g() {
        String str;
        try {
            IBinder iBinder = this.g;
            Preconditions.checkNotNull(iBinder);
            str = iBinder.getInterfaceDescriptor();
        } catch (RemoteException e) {
            Log.w("GmsClient", "service probably died");
            return false;
        }
        // The binder's descriptor must equal I() before w() builds the interface; a mismatch or a
        // dead remote makes this step fail.
        if (!this.h.I().equals(str)) {
            Log.w("GmsClient", "service descriptor mismatch: " + this.h.I() + " vs. " + str);
            return false;
        }
        IInterface createService = this.h.w(this.g);
        // Fails on a null interface, and otherwise succeeds only if j0 accepts either 2 to 4 or 3
        // to 4.
        if (createService == null || (!BoundServiceClient.j0(this.h, 2, 4, createService) && !BoundServiceClient.j0(this.h, 3, 4, createService))) {
            return false;
        }
        BoundServiceClient.c0(this.h, null);
        Bundle connectionHint = this.h.B();
        // The X listener is optional; success is reported either way.
        if (BoundServiceClient.X(this.h) != null) {
            BoundServiceClient.X(this.h).p(connectionHint);
            return true;
        }
        return true;
    }
}
