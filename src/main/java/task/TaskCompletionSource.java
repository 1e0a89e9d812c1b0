package task;

/**
 * The TaskCompletionSource is responsible for modifying the state of the internally created {@link
 * Task} that it carries. This allows a Task to be created, and handed out to consumers, while only
 * the owner of the TaskCompletionSource is allowed to change its state.
 */
public class TaskCompletionSource {
  /**
   * Created once per source, so getTask always hands out the same instance to every consumer.
   */
  private final CompletableTask task = new CompletableTask();

  /**
   * Returns the Task owned by this TaskCompletionSource.
   */
  public Task getTask() {
    return task;
  }

  /**
   * Sets the error for the Task.
   *
   * @param failure The error the task completed with.
   */
  public void setException(Exception failure) {
    task.setException(failure);
  }

  /**
   * Sets the result for the Task.
   *
   * @param result The result to complete the Task.
   */
  public void setResult(Object result) {
    task.setResult(result);
  }

  /**
   * Attempts to set the error for the task.
   *
   * @param failure The error the task completed with.
   */
  public boolean trySetException(Exception failure) {
    // Unlike the plain setters, the try variants pass the task's boolean answer back to the
    // caller.
    return task.trySetException(failure);
  }

  /**
   * Attempts to set the result for the task.
   *
   * @param result The result to complete the task.
   */
  public boolean trySetResult(Object result) {
    return task.trySetResult(result);
  }
}
