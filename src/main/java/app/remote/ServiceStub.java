/*
 * Service-side base for a Binder interface: checks each call's interface token, then passes the
 * call to handleTransaction, which subclasses override.
 */
package app.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceStub extends Binder implements IInterface {
  /**
   * attachInterface lets queryLocalInterface on this binder return this object for the same
   * descriptor.
   */
  protected ServiceStub(String descriptor) {
    this.attachInterface(this, descriptor);
  }

  @Override
  public final IBinder asBinder() {
    return this;
  }

  /**
   * Returning false reports the code as not handled; this default handles none.
   */
  protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
    return false;
  }

  @Override
  public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    // Codes above 0xffffff go to the framework first; all others must carry this interface's token.
    if (code <= IBinder.LAST_CALL_TRANSACTION) {
      data.enforceInterface(this.getInterfaceDescriptor());
    } else if (super.onTransact(code, data, reply, flags)) {
      return true;
    }
    return handleTransaction(code, data, reply, flags);
  }
}
