/*
 * Gives request classes two shared services. enqueue sends a Volley string request through one
 * lazily created queue, with caching off and a fixed retry policy. buildErrorMap turns a failed
 * request's VolleyError into a map of display messages. Subclasses pass a Context to the
 * constructor, and both methods use it for resources, the database and creating the queue.
 */
package app.request;

import android.content.Context;
import android.content.res.Resources;

import app.core.BaseApplication;
import app.database.FieldServiceDatabase;
import app.text.TextFormatter;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import my.com.ne.jobdeskapps.R;

public abstract class BaseRequest {
    public BaseRequest(Context context) {
        this.context = context;
    }

    private Context context;
    // One queue, made on first use, serves every request of every subclass.
    private static RequestQueue queue;

    /**
     * The returned map always has three keys: PrintStack holds the formatted stack trace, while
     * ShortMessage and ErrorMessage hold localized strings chosen by the error's type.
     */
    protected Map buildErrorMap(VolleyError error) {
        error.printStackTrace();
        Map result = new HashMap();
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        result.put("PrintStack", TextFormatter.format(sw.toString()));

        if (error instanceof AuthFailureError) {
            result.put("ShortMessage", context.getResources().getString(R.string.short_auth_error));
            result.put("ErrorMessage", context.getResources().getString(R.string.auth_error));
        } else if (error instanceof NoConnectionError) {
            result.put("ShortMessage", context.getResources().getString(R.string.short_no_connection_error));
            result.put("ErrorMessage", context.getResources().getString(R.string.no_connection_error));
        } else if (error instanceof NetworkError) {
            result.put("ShortMessage", context.getResources().getString(R.string.short_network_error));
            result.put("ErrorMessage", context.getResources().getString(R.string.network_error));
        } else if (error instanceof ServerError) {
            result.put("ShortMessage", context.getResources().getString(R.string.short_server_error));
            result.put("ErrorMessage", context.getResources().getString(R.string.server_error));
        } else if (error instanceof TimeoutError) {
            result.put("ShortMessage", context.getResources().getString(R.string.short_timeout_error));
            result.put("ErrorMessage", context.getResources().getString(R.string.timeout_error));
        } else {
            result.put("ShortMessage", context.getResources().getString(R.string.short_unknown_server_error));
            result.put("ErrorMessage", context.getResources().getString(R.string.unknown_server_error));
            // Unrecognised errors keep their stack trace in the local database
            FieldServiceDatabase database = new FieldServiceDatabase(context);
            database.saveError((String)result.get("PrintStack"));
            database.close();
        }

        return result;
    }

    protected void enqueue(StringRequest request) {
        request.setShouldCache(false);
        // The policy uses the application-wide timeout, two retries after the first attempt and a
        // backoff multiplier of 1. In Volley that multiplier doubles the timeout on each retry: T,
        // then 2T, then 4T.
        request.setRetryPolicy(new DefaultRetryPolicy(BaseApplication.requestTimeoutMillis, 2, 1));
        // The queue is static, so it is built from the context of whichever instance enqueues
        // first and then reused by every later request.
        if (queue == null) queue = Volley.newRequestQueue(context);
        // Clearing the queue's cache before each add, together with setShouldCache(false), keeps
        // an earlier response from being served again.
        queue.getCache().clear();
        queue.add(request);
    }
}
