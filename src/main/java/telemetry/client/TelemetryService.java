/*
 * Creates an interface-tagged parcel and writes a presence flag, then the TelemetryData when there
 * is one. It sends the parcel as transaction 1 without waiting for a reply.
 */
package telemetry.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.TelemetryData;

import app.ipc.BinderProxyBase;

/** Proxy for the client telemetry service; results are sent one way. */
public final class TelemetryService extends BinderProxyBase {

    public TelemetryService(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    public void reportResults(TelemetryData data) {
        Parcel parcel = newInterfaceParcel();
        if (data == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            data.writeToParcel(parcel, 0);
        }
        transactOneway(1, parcel);
    }
}
