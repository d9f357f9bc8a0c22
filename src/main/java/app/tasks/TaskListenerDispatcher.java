/*
 * Adapts one listener to task completion: dispatch inspects the finished task and, by kind, posts
 * the matching callback to executor. Kinds 0 to 3 serve cancel, complete, failure and success
 * listeners; each checks for a null listener under lock before posting, and nothing is posted when
 * the outcome doesn't match. Kind 4 serves a success continuation and always posts, and its
 * onSuccess, onFailure and onCanceled forward outcomes onto the TaskImpl held in listener.
 */
package app.tasks;

import java.util.concurrent.Executor;

public final class TaskListenerDispatcher implements TaskCallback, FunctionAdapter, OnFailureListener, OnCanceledListener {
    public final int kind;
    public final Executor executor;
    public final Object listener;
    public final Object lock;

    public TaskListenerDispatcher(Executor executor, OnCanceledListener executorThenListener) {
        this.kind = 0;
        this.lock = new Object();
        this.executor = executor;
        this.listener = executorThenListener;
    }

    public TaskListenerDispatcher(Executor executor, OnCompleteListener listener) {
        this.kind = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    public TaskListenerDispatcher(Executor executor, OnFailureListener onFailureListener) {
        this.kind = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = (Object) onFailureListener;
    }

    public TaskListenerDispatcher(Executor executor, FunctionAdapter executorThenListener) {
        this.kind = 3;
        this.lock = new Object();
        this.executor = executor;
        this.listener = executorThenListener;
    }

    // In this form, lock holds the continuation and listener holds the task to complete.
    public TaskListenerDispatcher(Executor executor,
            SuccessContinuation taskThenContinuation, TaskImpl task) {
        this.kind = 4;
        this.executor = executor;
        this.lock = taskThenContinuation;
        this.listener = task;
    }

    private void dispatchComplete(Task task) {
        // Only the null check runs under lock; the post happens after the lock is released.
        synchronized (this.lock) {
            if (((OnCompleteListener) this.listener) == null) {
                return;
            }
        }
        // Complete listeners are posted for every outcome: success, failure or cancellation.
        this.executor.execute(new app.tasks.TaskCompletionRunnable(this, 23, task));
    }

    private void dispatchFailure(Task task) {
        // A failure listener fires only for tasks that finished with neither success nor
        // cancellation.
        if (task.isSuccessful() || ((TaskImpl) task).canceled) {
            return;
        }
        synchronized (this.lock) {
            if (((OnFailureListener) this.listener) == null) {
                return;
            }
        }
        this.executor.execute(new app.tasks.TaskCompletionRunnable(this, 24, task));
    }

    private void dispatchSuccess(Task task) {
        if (task.isSuccessful()) {
            synchronized (this.lock) {
                if (((FunctionAdapter) this.listener) == null) {
                    return;
                }
            }
            this.executor.execute(new app.tasks.TaskCompletionRunnable(this, 25, task));
        }
    }

    @Override
    public final void onSuccess(Object t) {
        // These three forwarding methods assume kind 4, where listener is a TaskImpl; for other
        // kinds the cast fails with ClassCastException.
        TaskImpl taskImpl = (TaskImpl) this.listener;
        taskImpl.setResult(t);
    }

    @Override
    public final void dispatch(Task task) {
        switch (this.kind) {
            case 0:
                // The cancel listener is posted through ListenerNotifier, which reads the listener
                // again under the same lock when it runs.
                if (((TaskImpl) task).canceled) {
                    synchronized (this.lock) {
                        if (((OnCanceledListener) this.listener) == null) {
                            return;
                        }
                    }
                    this.executor.execute(new ListenerNotifier(this));
                }
                return;
            case 1:
                dispatchComplete(task);
                return;
            case 2:
                dispatchFailure(task);
                return;
            case 3:
                dispatchSuccess(task);
                return;
            default:
                // Unlike the other kinds, kind 4 posts without checking the task's outcome or a
                // listener.
                this.executor.execute(new app.tasks.TaskCompletionRunnable(this, 26, task));
                return;
        }
    }

    @Override
    public final void onCanceled() {
        ((TaskImpl) this.listener).cancel();
    }

    @Override
    public final void onFailure(Exception exc) {
        ((TaskImpl) this.listener).setException(exc);
    }
}
