package app.tasks;

/**
 * Listener called when a Task fails with an exception.
 */
public interface OnFailureListener {
    void onFailure(Exception exception);
}
