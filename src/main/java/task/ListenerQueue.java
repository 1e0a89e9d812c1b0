package task;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Responsible for queuing listeners to be notified once the task is complete.
 */
final class ListenerQueue {
  private final Object lock = new Object();

  /* The list of pending listeners to be notified. This is initially null, and will be non-null if
   * it needs to be used.
   */
  private Queue queue;

  /* Whether the queue is currently executing a listener. This is set to true before and while
   * listeners are dispatched, and set to false after no more listeners remain to be notified.
   */
  private boolean executing;

  /**
   * Enqueues a listener to be notified when a task is completed.
   */
  public final void enqueue(OnCompleteListener listener) {
    synchronized(this.lock) {
      if (this.queue == null)
        this.queue = new ArrayDeque();
      this.queue.add(listener);
    }
  }

  /**
   * Notifies all listeners that the task has completed.
   */
  public final void drain(Task task) {
    synchronized(this.lock) {
      /* If queue is null, then nothing has been enqueued. If executing is true, then current
       * listeners already have tasks to be executed. Assume that the current thread will continue
       * notifying listeners.
       */
      if (this.queue == null || this.executing)
        return;
      // The thread that sets executing becomes the only drainer. Later drain calls return at once,
      // and this loop delivers their listeners.
      this.executing = true;
    }

    while (true) {
      OnCompleteListener listener;
      // The lock is taken again for each poll, so listeners enqueued during a callback are still
      // delivered in this pass. Executing is cleared only when the queue is found empty.
      synchronized (this.lock) {
        listener = (OnCompleteListener) this.queue.poll();
        if (listener == null) {
          this.executing = false;
          break;
        }
      }
      // Called outside the lock, so a listener may enqueue or drain without blocking.
      listener.onComplete(task);
    }
  }
}
