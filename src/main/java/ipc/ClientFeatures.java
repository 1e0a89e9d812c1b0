/*
 * Holds one Feature constant and a one-element array containing it; the private constructor
 * prevents instances.
 */
package ipc;

import com.google.android.gms.common.Feature;

/** Features of the client telemetry service. */
public final class ClientFeatures {
    public static final Feature PRIMARY = new Feature("CLIENT_TELEMETRY", 1L);
    public static final Feature[] FEATURES = {PRIMARY};

    private ClientFeatures() {
    }
}
