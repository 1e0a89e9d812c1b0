package task;

/**
 * A listener that is called when a {@link Task} is complete.
 */
interface OnCompleteListener {
  /**
   * Called when the {@link Task} is completed.
   *
   * @param task the completed task.
   */
  void onComplete(Task task);
}
