/*
 * Turns incoming binder transactions for the location listener interface into calls on two
 * abstract hooks that a subclass fills in. An unknown code returns false, so the base class treats
 * it as unhandled.
 */
package locationapi;

import android.location.Location;
import android.os.Parcel;

import app.remote.ServiceStub;

/**
 * Receiving end of the location listener binder: code 1 carries a Location, code 2 the connect
 * event.
 */
public abstract class LocationCallbackStub extends ServiceStub {
    protected LocationCallbackStub() {
        super("com.google.android.gms.location.ILocationListener");
    }

    public abstract void onLocationChanged(Location location);

    public abstract void onConnected();

    @Override
    protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            // A leading int of 0 marks a null Location; any other value means a Location follows
            // in the parcel.
            onLocationChanged(data.readInt() != 0 ? Location.CREATOR.createFromParcel(data) : null);
            return true;
        }
        if (code == 2) {
            onConnected();
            return true;
        }
        return false;
    }
}
