/*
 * Does the actual send once a client is connected: it casts its two arguments, reports the stored
 * data through the service interface, then completes the task with null.
 */
package telemetry.client;

import callbacks.ResultHandler;
import com.google.android.gms.common.internal.TelemetryData;
import task.TaskCompletionSource;

public final class TelemetryResultCallback implements ResultHandler {
    public final TelemetryData telemetryData;
    public TelemetryResultCallback(TelemetryData telemetryData){
        this.telemetryData = telemetryData;
    }

    @Override
    public final void onResult(Object o, Object o2) {
        TelemetryServiceClient client = (TelemetryServiceClient) o;
        TaskCompletionSource source = (TaskCompletionSource) o2;
        ((TelemetryService) client.getService()).reportResults(telemetryData);
        source.setResult(null);
    }

}
