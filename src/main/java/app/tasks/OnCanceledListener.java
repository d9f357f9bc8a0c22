package app.tasks;

/**
 * Listener called when a Task is canceled.
 */
public interface OnCanceledListener {
    void onCanceled();
}
