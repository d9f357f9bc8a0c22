package app.tasks;

import java.io.IOException;

/**
 * A continuation function that turns a task into a new result.
 *
 * @param <TContinuationResult> The result type of the continuation.
 */
public interface TaskFunction<TContinuationResult> {
  /**
   * Receives the finished antecedent task and may throw IOException to the caller.
   */
  TContinuationResult apply(Task<?> task) throws IOException;
}
