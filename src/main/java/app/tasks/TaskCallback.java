package app.tasks;

/**
 * One listener entry queued on a Task; dispatch runs once the Task is complete.
 */
public interface TaskCallback {
    void dispatch(Task task);
}
