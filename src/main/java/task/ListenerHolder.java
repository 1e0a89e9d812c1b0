/*
 * Pairs a completion callback with an executor: onComplete checks the callback under the lock and
 * dispatches a NotifyListenerTask, which takes the same lock and checks again before calling the
 * callback.
 */
package task;

import java.util.concurrent.Executor;

/**
 * Responsible for holding the completion listener to be notified and the executor to dispatch it.
 */
final class ListenerHolder implements OnCompleteListener {
  private final Object lock = new Object();

  private final Executor executor;

  private CompletionCallback listener;

  public ListenerHolder(Executor executor, CompletionCallback listener) {
    this.executor = executor;
    this.listener = listener;
  }

  static CompletionCallback getListener(final ListenerHolder owner) {
    return owner.listener;
  }

  static Object getLock(final ListenerHolder owner) {
    return owner.lock;
  }

  @Override
  public final void onComplete(Task task) {
    synchronized (this.lock) {
      if (this.listener == null)
        return;
    }
    // The dispatch happens outside the lock, so the callback is checked again when the task runs.
    this.executor.execute(new NotifyListenerTask(this, task));
  }

}
