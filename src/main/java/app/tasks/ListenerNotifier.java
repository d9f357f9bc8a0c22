/*
 * Runs on an executor to deliver a cancellation to the owner's listener, holding the owner's lock
 * during the call and doing nothing if the listener is null.
 */
package app.tasks;

public final class ListenerNotifier implements Runnable {
    public final TaskListenerDispatcher owner;

    public ListenerNotifier(TaskListenerDispatcher m) {
        this.owner = m;
    }

    @Override
    public final void run() {
        TaskListenerDispatcher taskListenerDispatcher = owner;
        synchronized (taskListenerDispatcher.lock) {
            Object obj = taskListenerDispatcher.listener;
            if (((OnCanceledListener) obj) != null) {
                ((OnCanceledListener) obj).onCanceled();
            }
        }
    }
}
