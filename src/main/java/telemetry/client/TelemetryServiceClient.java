/*
 * Binds to the telemetry service. The base client uses the start action and descriptor defined
 * here to connect and passes along the options' extras. It then turns the returned binder into the
 * TelemetryService interface that TelemetryResultCallback calls.
 */
package telemetry.client;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import client.BaseGmsClient;
import client.ClientOptions;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.Feature;
import ipc.ClientFeatures;

public final class TelemetryServiceClient extends BaseGmsClient {

    private final ClientOptions options;

    public TelemetryServiceClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            ClientOptions options,
            ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener)
    {
        super(context, looper, 270, clientSettings, connectionCallbacks, connectionFailedListener);
        this.options = options;
    }

    @Override
    protected final Bundle createExtras() {
        return this.options.getExtras();
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String getStartAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean shouldStartService() {
        return true;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    protected final IInterface createServiceInterface(IBinder iBinder) {
        // A null binder yields a null interface rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // The descriptor must equal getServiceDescriptor. A same-process binder returns its local
        // object, which is reused when it is already a TelemetryService; otherwise a new proxy
        // wraps the binder.
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (iInterface instanceof TelemetryService) {
            return iInterface;
        }
        return new TelemetryService(iBinder);
    }

    @Override
    public final Feature[] getRequiredFeatures() {
        // ClientFeatures also supplies the PRIMARY feature that TelemetryClient requests on each
        // call.
        return ClientFeatures.FEATURES;
    }
}
