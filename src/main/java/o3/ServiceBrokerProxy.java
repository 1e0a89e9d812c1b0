/*
 * Marshals getService into a binder transaction on a remote broker. It writes the callbacks binder
 * first, then a presence flag and the request. The call goes out as transaction 46, and any
 * exception from the remote side is read back.
 */
package o3;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;

import app.ipc.BinderProxyBase;

/** Proxy for a service broker in another process. */
public final class ServiceBrokerProxy extends BinderProxyBase implements IGmsServiceBroker {

    public ServiceBrokerProxy(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.IGmsServiceBroker");
    }

    @Override
    public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
        Parcel data = newInterfaceParcel();
        // A null callbacks object is written as a null binder, so the parcel layout stays the
        // same.
        data.writeStrongBinder(callbacks != null ? callbacks.asBinder() : null);
        if (request != null) {
            data.writeInt(1);
            request.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
        transactAndReadException(46, data);
    }
}
