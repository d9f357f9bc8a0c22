package app.tasks;

/**
 * Listener called when a <code>Task</code> is complete.
 *
 * @param <TResult> The result type of the <code>Task</code>.
 */
public interface OnCompleteListener<TResult> {
  /**
   * Called once the task has finished, whatever its outcome.
   */
  void onComplete(Task<TResult> task);
}
