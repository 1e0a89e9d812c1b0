/*
 * Registers a broadcast receiver and returns what registerReceiver returns, the current sticky
 * intent or null.
 */
package app.ipc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ReceiverRegistrar extends androidx.core.content.ContextCompat {

    public static Intent registerReceiverCompat(
            Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 the flagged overload is used so the receiver is registered as exported;
        // older versions use the plain call.
        if (com.google.android.gms.common.util.PlatformVersion.isAtLeastT()) {
            int flags = com.google.android.gms.common.util.PlatformVersion.isAtLeastT() ? Context.RECEIVER_EXPORTED : 0;
            return context.registerReceiver(receiver, filter, flags);
        }
        return context.registerReceiver(receiver, filter);
    }
}
