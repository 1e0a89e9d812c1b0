/*
 * A single static bridge from a Status to a TaskCompletionSource.
 */
package taskutil;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import task.TaskCompletionSource;

/** Completes a task from a Status: success sets a null result, anything else an ApiException. */
public final class TaskUtil {
    private TaskUtil() {
    }

    public static void setResult(Status status, TaskCompletionSource source) {
        // A failed Status is wrapped whole in ApiException, so callers can read its status code
        // from the exception.
        if (status.isSuccess()) {
            source.setResult(null);
        } else {
            source.setException(new ApiException(status));
        }
    }
}
