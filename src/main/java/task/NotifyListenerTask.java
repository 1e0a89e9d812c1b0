package task;

/**
 * Responsible for calling the completion listener and signalling the normal completion of
 * the Task.
 */
final class NotifyListenerTask implements Runnable {
  final ListenerHolder owner;
  final Task task;

  NotifyListenerTask(ListenerHolder owner, Task task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public final void run() {
    // The listener is read again under the holder's lock, and the lock stays held while it runs.
    synchronized (ListenerHolder.getLock(this.owner)) {
      if (ListenerHolder.getListener(this.owner) != null) {
        ListenerHolder.getListener(this.owner).onComplete(this.task);
      }
    }
  }
}
