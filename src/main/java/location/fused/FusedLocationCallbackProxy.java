/*
 * Wraps a remote IBinder as a FusedLocationProviderCallback under the fused-location callback
 * interface descriptor.
 */
package location.fused;

import android.os.IBinder;

public final class FusedLocationCallbackProxy extends app.ipc.BinderProxyBase implements FusedLocationProviderCallback {
    FusedLocationCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }
}
