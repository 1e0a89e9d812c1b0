/*
 * Pairs an API's name with the builder that creates its client. On its first call BaseApi gets
 * this builder through getBuilder, creates a ClientHandle with it, and then drives that handle
 * through connect and isConnected.
 */
package api;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;

/** Names an API and holds the builder of its client. */
public final class ApiSpec {

    /** Tells the clients of one API apart. */
    public static final class ClientKey {
    }

    /** A client an API builds: connecting it makes its service available. */
    public interface ClientHandle {
        /**
         * BaseApi calls this while the client is unconnected and then waits for the onConnected or
         * onConnectionFailed callback it passed to createClient.
         */
        void connect();

        boolean isConnected();
    }

    /**
     * Subclasses create the client from the context, looper, default client settings, options and
     * the two listeners that BaseApi supplies.
     */
    public abstract static class BuilderBase {
        public abstract ClientHandle createClient(
                Context context,
                Looper looper,
                ClientSettings clientSettings,
                Object options,
                ConnectionCallbacks connectionCallbacks,
                OnConnectionFailedListener connectionFailedListener);
    }

    private final String name;
    private final BuilderBase builder;
    private final ClientKey clientKey;

    public ApiSpec(String name, BuilderBase builder, ClientKey clientKey) {
        this.name = name;
        this.builder = builder;
        this.clientKey = clientKey;
    }

    public String getName() {
        return name;
    }

    /**
     * Package-private, so only code in this package, such as BaseApi, can reach the builder.
     */
    BuilderBase getBuilder() {
        return builder;
    }
}
