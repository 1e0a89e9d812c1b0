/*
 * Both arguments are plain Objects, so an implementation must cast them.
 */
package callbacks;

import android.os.RemoteException;

/** The work of a call: given the connected client and the source of the call's task. */
public interface ResultHandler {
    void onResult(Object client, Object source) throws RemoteException;
}
