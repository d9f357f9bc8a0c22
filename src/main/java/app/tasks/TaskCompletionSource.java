package app.tasks;

/**
 * Source for a Task and its associated operations. The Task is available via {@link #task}.
 */
public final class TaskCompletionSource {
  public final TaskImpl task = new TaskImpl();

  public void setException(Exception exception) {
      task.setException(exception);
  }

  public void setResult(Object obj) {
      task.setResult(obj);
  }

  /**
   * Set this TCS's Task as errored.
   * Returns whether the operation succeeded. It will if the TCS wasn't completed previously.
   */
  public boolean trySetException(Exception e) {
    TaskImpl m = this.task;
    // Null is rejected before locking, so the task never completes with a null exception.
    if (e == null) {
        throw new NullPointerException("Exception must not be null");
    }
    // The flag is checked and set under the lock, so only the first caller completes the task;
    // listeners are flushed after the lock is released.
    synchronized (m.lock) {
        if (m.complete) {
            return false;
        }
        m.complete = true;
        m.exception = e;
    }
    m.listenerQueue.flush(m);
    return true;
  }

  /**
   * Set this TCS's Task with a result.
   * Returns whether the operation succeeded.
   */
  public boolean trySetResult(Object res) {
    TaskImpl m = this.task;
    // Unlike trySetException, a null result is accepted.
    synchronized (m.lock) {
        if (m.complete) {
            return false;
        }
        m.complete = true;
        m.result = res;
    }
    m.listenerQueue.flush(m);
    return true;
  }

  public TaskCompletionSource() { }
  public TaskCompletionSource(final TaskCallbacks source) {
    // Cancels this source's task once the given token's task succeeds.
    TaskCallbacks taskCallbacks = new TaskCallbacks(this, 5);
    // source.target must be a TaskImpl. The kind-0 wrapper turns its success into onCanceled on
    // the kind-5 callbacks, which cancel this source's task.
    TaskImpl impl = (TaskImpl) source.target;
    TaskCallbacks wrappedTaskCompletionSource = new TaskCallbacks(taskCallbacks);
    impl.addOnSuccessListener(TaskExecutors.mainThreadExecutor, wrappedTaskCompletionSource);
  }
}
