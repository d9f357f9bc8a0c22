package app.tasks;

import java.util.concurrent.Executor;

/**
 * An asynchronous operation to which listeners and continuations can be attached.
 *
 * @param <TResult> The type of the result of the Task.
 */
public abstract class Task<TResult> {
  /**
   * Adds a listener that will be called if the Task is canceled.
   *
   * @param executor The executor that will run the callback.
   * @param listener The callback that will run.
   */
  public abstract TaskImpl addOnCanceledListener(Executor executor, OnCanceledListener listener);

  /**
   * Adds a listener that will be called if the Task fails.
   *
   * @param executor The executor that will run the callback.
   * @param listener The callback that will run.
   */
  public abstract TaskImpl addOnFailureListener(Executor executor, OnFailureListener listener);

  /**
   * Adds a listener that will be called when the Task is successful.
   *
   * @param executor The executor that will run the callback.
   * @param listener The callback that will run.
   */
  public abstract TaskImpl addOnSuccessListener(Executor executor, FunctionAdapter listener);

  /**
   * Chains a continuation onto this Task.
   *
   * @param executor      The executor that will run the continuation.
   * @param continuation  The continuation that will run.
   * @param <TContinuationResult> The result type of the continuation.
   */
  public abstract <TContinuationResult> TaskImpl continueWithTask(Executor executor, TaskFunction<TResult> continuation);

  /**
   * Chains a continuation onto this Task.
   *
   * @param executor      The executor that will run the continuation.
   * @param continuation  The continuation that will run.
   * @param <TContinuationResult> The result type of the continuation.
   */
  public abstract <TContinuationResult> TaskImpl continueWith(Executor executor, TaskFunction<TResult> continuation);

  /**
   * Gets the exception that this Task failed with, if any.
   */
  public abstract Exception getException();

  /**
   * Gets the value of the Task, if any.
   */
  public abstract TResult getResult();

  /**
   * Returns whether the Task is complete.
   */
  public abstract boolean isComplete();

  /**
   * Returns whether the Task completed successfully.
   */
  public abstract boolean isSuccessful();

  /**
   * Chains another Task onto this Task, continuing only if this Task succeeds.
   *
   * @param executor          The executor that will run the continuation.
   * @param continuation      The continuation that will run.
   * @param <TContinuationResult> The result type of the continuation.
   */
  public abstract <TContinuationResult> TaskImpl onSuccessTask(Executor executor, SuccessContinuation<TResult, TContinuationResult> continuation);
}
