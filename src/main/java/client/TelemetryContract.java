/*
 * Declares the single telemetry send, returning a Task callers can observe.
 */
package client;

import com.google.android.gms.common.internal.TelemetryData;

import task.Task;

/** Sends telemetry to the service; the task completes once it is handed over. */
public interface TelemetryContract {
    Task sendTelemetry(TelemetryData data);
}
