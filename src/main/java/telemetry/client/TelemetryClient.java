/*
 * Client-side entry point for sending TelemetryData. The static ApiSpec ties a name, a builder
 * that opens TelemetryServiceClient connections and a client key together. sendTelemetry wraps
 * each report in a task call and executes it through BaseApi.
 */
package telemetry.client;

import android.content.Context;

import api.ApiSpec;
import api.ApiSpec.ClientKey;
import api.BaseApi;
import client.ClientOptions;
import com.google.android.gms.common.internal.TelemetryData;
import client.TelemetryContract;
import api.TaskApiCall;
import ipc.ClientFeatures;
import task.Task;

public final class TelemetryClient extends BaseApi implements TelemetryContract {

    public static final int DEFAULT_FLAGS = 0;
    private static final ClientKey CLIENT_KEY = new ClientKey();
    private static final ApiSpec.BuilderBase BUILDER = new TelemetryClientBuilder();
    private static final ApiSpec API = new ApiSpec("ClientTelemetry.API", BUILDER, CLIENT_KEY);

    public TelemetryClient(Context context, ClientOptions clientOptions) {
        super(context, API, clientOptions, BaseApi.Settings.DEFAULT_OPTIONS);
    }

    @Override
    public final Task sendTelemetry(TelemetryData telemetryData) {
        TaskApiCall.Builder builder = TaskApiCall.builder();
        builder.setFeatures(ClientFeatures.PRIMARY);
        builder.setAutoResolveMissingFeatures(false);
        // TelemetryResultCallback runs against the connected client and completes the Task
        // returned below.
        builder.run(new TelemetryResultCallback(telemetryData));
        return this.execute(builder.build());
    }
}
