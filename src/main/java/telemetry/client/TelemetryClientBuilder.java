/*
 * Factory used by the telemetry ApiSpec to open a TelemetryServiceClient for the given context,
 * looper, settings and callbacks.
 */
package telemetry.client;

import android.content.Context;
import android.os.Looper;

import api.ApiSpec;
import api.ApiSpec.ClientHandle;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import client.ClientOptions;
import com.google.android.gms.common.internal.ClientSettings;

final class TelemetryClientBuilder extends ApiSpec.BuilderBase {
    @Override
    public final ClientHandle createClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            Object options,
            ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener
    ) {
        // The untyped options argument is cast to ClientOptions, so any other type fails with
        // ClassCastException.
        return new TelemetryServiceClient(context, looper, clientSettings, (ClientOptions) options, connectionCallbacks, connectionFailedListener);
    }
}
