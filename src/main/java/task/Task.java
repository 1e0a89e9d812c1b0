/*
 * Abstract view of an asynchronous result with state queries, access to the result and exception,
 * and listener registration. The one-argument form delegates to the executor form with
 * Tasks.MAIN_THREAD_EXECUTOR.
 */
package task;

import java.util.concurrent.Executor;

/**
 * The result of an asynchronous operation, completed through a {@link TaskCompletionSource}.
 */
public abstract class Task {

  public abstract boolean isComplete();

  public abstract boolean isSuccessful();

  public abstract boolean isCanceled();

  public abstract Object getResult();

  public abstract Exception getException();

  /**
   * Adds a listener that is called on the given executor once the task completes, or at once
   * (through the executor) if it already has.
   */
  public abstract Task addOnCompleteListener(Executor executor, CompletionCallback listener);

  /** Adds a listener that is called on the main thread once the task completes. */
  public Task addOnCompleteListener(CompletionCallback listener) {
    return addOnCompleteListener(Tasks.MAIN_THREAD_EXECUTOR, listener);
  }
}
