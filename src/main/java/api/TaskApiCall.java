/*
 * Wraps a ResultHandler that BaseApi calls with the connected client and the call's
 * TaskCompletionSource. The builder collects the handler along with feature settings, and build
 * refuses to create a call without a handler.
 */
package api;

import android.os.RemoteException;

import com.google.android.gms.common.Feature;

import callbacks.ResultHandler;
import task.TaskCompletionSource;

/** A call BaseApi runs against its connected client, completing the source it is given. */
public final class TaskApiCall {

    private final ResultHandler handler;
    private final Feature[] features;
    private final boolean autoResolveMissingFeatures;

    private TaskApiCall(ResultHandler handler, Feature[] features, boolean autoResolveMissingFeatures) {
        this.handler = handler;
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Whatever the handler throws, a RemoteException or anything else, reaches BaseApi.runPending,
     * which fails this call's task with it.
     */
    void run(Object client, TaskCompletionSource source) throws RemoteException {
        handler.onResult(client, source);
    }

    public static final class Builder {
        private ResultHandler handler;
        private Feature[] features;
        /**
         * Built calls carry true unless setAutoResolveMissingFeatures(false) is called.
         */
        private boolean autoResolveMissingFeatures = true;

        /**
         * The varargs array is stored as given. Called with no arguments it stores an empty array;
         * if never called, the field stays null.
         */
        public Builder setFeatures(Feature... features) {
            this.features = features;
            return this;
        }

        public Builder setAutoResolveMissingFeatures(boolean autoResolve) {
            this.autoResolveMissingFeatures = autoResolve;
            return this;
        }

        public Builder run(ResultHandler handler) {
            this.handler = handler;
            return this;
        }

        public TaskApiCall build() {
            // The handler is checked only here, so a builder that never got run(...) fails at
            // build time rather than when BaseApi runs the call.
            if (handler == null) {
                throw new IllegalArgumentException("execute parameter required");
            }
            return new TaskApiCall(handler, features, autoResolveMissingFeatures);
        }
    }
}
