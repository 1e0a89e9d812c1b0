/*
 * Completes at most once, with either a result or an exception, under a private lock, and then
 * passes itself to the listener queue's drain. The set methods throw if the task is already
 * complete, while the try methods return false instead. A listener added after completion triggers
 * a drain at once.
 */
package task;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import com.google.android.gms.tasks.RuntimeExecutionException;

/** The Task a TaskCompletionSource hands out; completed once, then its listeners are told. */
final class CompletableTask extends Task {
  private final Object lock = new Object();
  private final ListenerQueue listeners = new ListenerQueue();
  private boolean complete;
  private boolean canceled;
  private Object result;
  private Exception exception;

  @Override
  public boolean isComplete() {
    synchronized (lock) {
      return complete;
    }
  }

  @Override
  public boolean isSuccessful() {
    synchronized (lock) {
      // Success needs completion, no cancellation and no exception, so a completed task with a
      // null result still counts as successful.
      return complete && !canceled && exception == null;
    }
  }

  @Override
  public boolean isCanceled() {
    return canceled;
  }

  @Override
  public Object getResult() {
    synchronized (lock) {
      // Checks run in this order: incomplete throws IllegalStateException, then cancellation, then
      // a stored exception wrapped in RuntimeExecutionException. Only after that is the result
      // returned, and it may be null.
      if (!complete) {
        throw new IllegalStateException("Task is not yet complete");
      }
      if (canceled) {
        throw new CancellationException("Task is already canceled.");
      }
      if (exception != null) {
        throw new RuntimeExecutionException(exception);
      }
      return result;
    }
  }

  @Override
  public Exception getException() {
    synchronized (lock) {
      return exception;
    }
  }

  @Override
  public Task addOnCompleteListener(Executor executor, CompletionCallback listener) {
    listeners.enqueue(new ListenerHolder(executor, listener));
    notifyIfComplete();
    return this;
  }

  void setResult(Object value) {
    synchronized (lock) {
      if (complete) {
        throw IllegalCompletionException.createForCompletedTask(this);
      }
      complete = true;
      result = value;
    }
    // Drained outside the lock, so listener code never runs while the lock is held.
    listeners.drain(this);
  }

  void setException(Exception failure) {
    if (failure == null) {
      throw new NullPointerException("Exception must not be null");
    }
    synchronized (lock) {
      if (complete) {
        throw IllegalCompletionException.createForCompletedTask(this);
      }
      complete = true;
      exception = failure;
    }
    listeners.drain(this);
  }

  /**
   * Unlike setResult, a second completion returns false instead of throwing, so competing
   * completers can all call this.
   */
  boolean trySetResult(Object value) {
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      result = value;
    }
    listeners.drain(this);
    return true;
  }

  boolean trySetException(Exception failure) {
    if (failure == null) {
      throw new NullPointerException("Exception must not be null");
    }
    synchronized (lock) {
      if (complete) {
        return false;
      }
      complete = true;
      exception = failure;
    }
    listeners.drain(this);
    return true;
  }

  private void notifyIfComplete() {
    synchronized (lock) {
      if (!complete) {
        return;
      }
    }
    listeners.drain(this);
  }
}
