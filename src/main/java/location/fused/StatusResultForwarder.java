package location.fused;

import locationapi.CompletionCallback;
import task.TaskCompletionSource;
import taskutil.TaskUtil;

/**
 * Bridges a StatusResult callback to a task: the result's Status goes to TaskUtil.setResult with
 * the stored TaskCompletionSource. onFinish informs the CompletionCallback.
 */
final class StatusResultForwarder extends ResultCallbackBase {
    final TaskCompletionSource taskSource;
    final CompletionCallback provider;

    StatusResultForwarder(TaskCompletionSource taskSource, CompletionCallback provider) {
        super();
        this.taskSource = taskSource;
        this.provider = provider;
    }

    @Override
    public final void onFinish() {
        this.provider.onComplete();
    }

    @Override
    public final void onResult(StatusResult statusResult) {
        // Only the wrapped Status is passed on, so a null status inside the result reaches
        // TaskUtil.setResult as null.
        TaskUtil.setResult(statusResult.getStatus(), this.taskSource);
    }
}
