/*
 * Base for the steps the client's handler runs once a binding result arrives. Status 0 goes to
 * handleSuccess. Any other status resets the client to 1 and reports a ConnectionResult built from
 * that status.
 */
package o3;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/** A step of a connection, run on the client's handler: handleSuccess on success, else onFailure with the failure. */
public abstract class ConnectionStep {
    private final BoundServiceClient client;
    private final int statusCode;
    private final Bundle resolution;

    protected ConnectionStep(BoundServiceClient client, int statusCode, Bundle resolution) {
        this.client = client;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    protected abstract void onFailure(ConnectionResult result);

    protected abstract boolean handleSuccess();

    final void run() {
        if (statusCode == 0) {
            if (!handleSuccess()) {
                client.setState(1, null);
                onFailure(new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null));
            }
            return;
        }
        client.setState(1, null);
        // The resolution bundle may carry a PendingIntent under "pendingIntent" that lets the
        // failure be resolved. A null bundle gives a result without one.
        PendingIntent intent = resolution != null ? (PendingIntent) resolution.getParcelable("pendingIntent") : null;
        onFailure(new ConnectionResult(statusCode, intent));
    }
}
