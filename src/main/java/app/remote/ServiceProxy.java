/*
 * Client-side base for a Binder interface. Subclasses build a request with newRequestParcel, fill
 * it, and pass it to transact with a call code.
 */
package app.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceProxy implements IInterface {
  private final IBinder remote;
  private final String descriptor;

  protected ServiceProxy(IBinder remote, String descriptor) {
    this.remote = remote;
    this.descriptor = descriptor;
  }

  @Override
  public final IBinder asBinder() {
    return remote;
  }

  /**
   * The request is always recycled. The reply is recycled only if a RuntimeException escapes;
   * otherwise the caller owns it and must recycle it. readException rethrows an exception written
   * by the remote side.
   */
  protected final Parcel transact(int code, Parcel data) throws RemoteException {
    Parcel reply = Parcel.obtain();
    try {
      remote.transact(code, data, reply, 0);
      reply.readException();
    } catch (RuntimeException exc) {
      reply.recycle();
      throw exc;
    } finally {
      data.recycle();
    }
    return reply;
  }

  protected final Parcel newRequestParcel() {
    Parcel data = Parcel.obtain();
    data.writeInterfaceToken(descriptor);
    return data;
  }
}
