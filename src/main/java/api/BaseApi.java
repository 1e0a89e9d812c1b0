/*
 * Queues calls for one lazily built client of an ApiSpec and runs them on a single looper. execute
 * posts each call to the handler, which queues it, builds the client if needed, and then either
 * drains the queue at once or starts connect. onConnected drains the queue later, and
 * onConnectionFailed fails everything still queued. The pending queue and the client field are
 * shared by the posted runnables and the client callbacks.
 */
package api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ApiExceptionUtil;
import com.google.android.gms.common.internal.ClientSettings;

import java.util.ArrayDeque;

import client.ClientOptions;
import task.Task;
import task.TaskCompletionSource;

/**
 * Runs calls against one client of an API: the client is built and connected on the first call,
 * and calls wait until it is connected.
 */
public abstract class BaseApi {

    public static final class Settings {
        /**
         * The default settings carry no looper, so the constructor falls back to the context's
         * main looper.
         */
        public static final Settings DEFAULT_OPTIONS = new Settings(null);

        /** The looper the client runs on; null means the main looper. */
        private final Looper looper;

        private Settings(Looper looper) {
            this.looper = looper;
        }
    }

    private final Context context;
    private final ApiSpec api;
    private final ClientOptions options;
    private final Looper looper;
    private final Handler handler;
    /**
     * A FIFO queue of calls waiting for a connection, each paired with the source its task
     * completes through.
     */
    private final ArrayDeque<Pending> pending = new ArrayDeque<>();
    /**
     * Null until the first posted execute runs. It is created once and never replaced, even after
     * a failed connection.
     */
    private ApiSpec.ClientHandle client;

    protected BaseApi(Context context, ApiSpec api, ClientOptions options, Settings settings) {
        // Keeps the application context when there is one, so this object does not hold on to a
        // shorter-lived context passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.api = api;
        this.options = options;
        this.looper = settings.looper != null ? settings.looper : this.context.getMainLooper();
        // The handler runs all queueing and client setup on the chosen looper, the same looper
        // given to the client.
        this.handler = new Handler(looper);
    }

    /** Runs the call once the client is connected; the task completes when the call says so. */
    protected final Task execute(final TaskApiCall call) {
        final TaskCompletionSource source = new TaskCompletionSource();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The call is queued before any check, so even on a connected client it runs after
                // any calls already waiting.
                pending.add(new Pending(call, source));
                if (client == null) {
                    // Two Callbacks objects fill the two listener roles, and both act on this
                    // instance's queue.
                    client = api.getBuilder().createClient(context, looper, ClientSettings.createDefault(context),
                            options, new Callbacks(), new Callbacks());
                }
                if (client.isConnected()) {
                    runPending();
                } else {
                    // While the client is unconnected, each new call starts connect again; the
                    // queued calls run when onConnected fires.
                    client.connect();
                }
            }
        });
        // The task is returned before the posted runnable runs, so the caller gets it even though
        // the client may not exist yet.
        return source.getTask();
    }

    private void runPending() {
        // Drains the whole queue in order, including calls added during the loop on this thread.
        while (!pending.isEmpty()) {
            Pending next = pending.poll();
            try {
                next.call.run(client, next.source);
            } catch (Exception e) {
                // A thrown exception fails only that call's task, and the loop goes on to the next
                // call.
                next.source.trySetException(e);
            }
        }
    }

    private final class Callbacks implements ConnectionCallbacks, OnConnectionFailedListener {
        @Override
        public void onConnected(Bundle connectionHint) {
            runPending();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // Waiting calls stay queued for the next connection.
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            // Every queued call fails with the exception ApiExceptionUtil builds from a Status
            // wrapping the result. The queue ends empty, and the next execute tries connect again
            // on the same client.
            while (!pending.isEmpty()) {
                pending.poll().source.trySetException(
                        ApiExceptionUtil.fromStatus(new Status(result, "Connection failed")));
            }
        }
    }

    private static final class Pending {
        final TaskApiCall call;
        final TaskCompletionSource source;

        Pending(TaskApiCall call, TaskCompletionSource source) {
            this.call = call;
            this.source = source;
        }
    }
}
