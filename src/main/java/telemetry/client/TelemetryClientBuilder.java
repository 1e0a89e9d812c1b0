package telemetry.client;

import android.content.Context;
import android.os.Looper;

import api.ApiSpec;
import api.ApiSpec.ClientHandle;
import callbacks.ConnectionCallbacks;
import callbacks.ConnectionFailedListener;
import client.ClientOptions;
import client.ClientSettings;

final class TelemetryClientBuilder extends ApiSpec.BuilderBase {
    @Override
    public final ClientHandle createClient(
            Context context,
            Looper looper,
            ClientSettings clientSettings,
            Object options,
            ConnectionCallbacks connectionCallbacks,
            ConnectionFailedListener connectionFailedListener
    ) {
        // The options argument is cast without a check, so anything other than ClientOptions
        // throws ClassCastException. Each call builds a new TelemetryServiceClient.
        ClientOptions options2 = (ClientOptions) options;
        return new TelemetryServiceClient(context, looper, clientSettings, options2, connectionCallbacks, connectionFailedListener);
    }
}
