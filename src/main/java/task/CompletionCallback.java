/*
 * Receives the finished Task so the listener can read its result or exception.
 */
package task;

/** Listener called when a {@link Task} completes. */
public interface CompletionCallback {
  void onComplete(Task task);
}
