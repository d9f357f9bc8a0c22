package app.tasks;

import org.json.JSONException;

/**
 * A function that continues with a new Task built from the result of a successful Task.
 */
public interface SuccessContinuation<UnderlyingTaskResult, TResult> {
  /**
   * Gets the antecedent's result and returns the task to chain, and may throw JSONException.
   */
  TaskImpl applyTask(Object obj) throws JSONException;
}
