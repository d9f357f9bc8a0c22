package app.tasks;

/**
 * Listener called when a Task completes successfully.
 */
public interface FunctionAdapter {
    /**
     * Receives the result of the successful Task.
     */
    void onSuccess(Object result);
}
