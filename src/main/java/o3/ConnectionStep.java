package o3;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/** A step of a connection, run on the client's handler: g on success, else f with the failure. */
public abstract class ConnectionStep {
    private final BoundServiceClient client;
    private final int statusCode;
    private final Bundle resolution;

    protected ConnectionStep(BoundServiceClient client, int statusCode, Bundle resolution) {
        this.client = client;
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    protected abstract void f(ConnectionResult result);

    protected abstract boolean g();

    final void a() {
        if (statusCode == 0) {
            if (!g()) {
                client.setState(1, null);
                f(new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null));
            }
            return;
        }
        client.setState(1, null);
        PendingIntent intent = resolution != null ? (PendingIntent) resolution.getParcelable("pendingIntent") : null;
        f(new ConnectionResult(statusCode, intent));
    }
}
