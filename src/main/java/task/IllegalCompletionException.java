/*
 * Builds an exception whose message says how an already completed task finished.
 */
package task;

/**
 * Thrown when an attempt is made to complete a task that has already been completed.
 */
public final class IllegalCompletionException extends IllegalStateException {
  private IllegalCompletionException(String s, Throwable throwable) {
    super(s, throwable);
  }

  /**
   * An incomplete task yields a plain IllegalStateException instead. Otherwise the checks run
   * failure first, then success, then cancellation: a successful task with result 5 gives
   * "Complete with: result 5", and a failed task's exception becomes the cause.
   */
  public static IllegalStateException createForCompletedTask(
      Task task) {
    if (!task.isComplete()) {
      return new IllegalStateException(
          "DuplicateTaskCompletionException can only be created from completed Task.");
    }
    final String cause;
    Exception exception = task.getException();
    if (exception != null) {
      cause = "failure";
    } else if (task.isSuccessful()) {
      cause = "result " + task.getResult();
    } else if (task.isCanceled()) {
      cause = "cancellation";
    } else {
      cause = "unknown issue";
    }
    return new IllegalCompletionException(
        "Complete with: " + cause,
        exception);
  }
}
