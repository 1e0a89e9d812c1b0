/*
 * Carries an optional API name into the extras of a telemetry client.
 */
package client;

import android.os.Bundle;

/** Options of a telemetry client: the name of the API it logs for, if any. */
public final class ClientOptions {
    private final String api;

    public ClientOptions(String api) {
        this.api = api;
    }

    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        // A null api leaves the Bundle empty, with no "api" key at all; each call builds a fresh
        // Bundle.
        if (api != null) {
            bundle.putString("api", api);
        }
        return bundle;
    }
}
