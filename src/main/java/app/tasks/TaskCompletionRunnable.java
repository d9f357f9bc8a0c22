package app.tasks;

import app.tasks.ForwardingListener;
import app.tasks.FunctionAdapter;
import app.tasks.OnCompleteListener;
import app.tasks.OnFailureListener;
import app.tasks.SuccessContinuation;
import app.tasks.Task;
import app.tasks.TaskImpl;
import app.tasks.TaskListenerDispatcher;

import java.util.concurrent.Executor;

/**
 * The work a task listener posts to its executor once its task has finished. The mode says which:
 * 21 continueWith, 22 continueWithTask (ForwardingListener), 23 complete, 24 failure, 25 success
 * and 26 onSuccessTask (TaskListenerDispatcher).
 */
public final class TaskCompletionRunnable implements Runnable {
    /** Runs the forwarding listeners of a chained task on the thread that completes it. */
    private static final Executor IMMEDIATE = Runnable::run;

    public final Object owner;
    public final int mode;
    public final Task task;

    public TaskCompletionRunnable(Object owner, int mode, Task task) {
        this.owner = owner;
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 21:
            case 22:
                continueWith((ForwardingListener) owner);
                return;
            case 23:
            case 24:
            case 25:
                notifyListener((TaskListenerDispatcher) owner);
                return;
            default:
                continueOnSuccess((TaskListenerDispatcher) owner);
                return;
        }
    }

    /**
     * The continuation gets the finished task; its value (21) or the outcome of the task it
     * returns (22) completes the next task.
     */
    private void continueWith(ForwardingListener listener) {
        if (((TaskImpl) task).canceled) {
            listener.task.cancel();
            return;
        }
        Object value;
        try {
            value = listener.continuation.apply(task);
        } catch (Exception e) {
            // A failed task's getResult() wraps its failure; the next task gets the failure itself.
            Throwable cause = e.getCause();
            listener.task.setException(e.getClass() == RuntimeException.class && cause instanceof Exception
                    ? (Exception) cause : e);
            return;
        }
        if (mode == 21) {
            listener.task.setResult(value);
        } else if (value == null) {
            listener.task.setException(new NullPointerException("Continuation returned null"));
        } else {
            forwardTo((Task) value, listener, listener, listener);
        }
    }

    private void notifyListener(TaskListenerDispatcher dispatcher) {
        Object listener;
        synchronized (dispatcher.lock) {
            listener = dispatcher.listener;
        }
        if (listener == null) {
            return;
        }
        if (mode == 23) {
            ((OnCompleteListener) listener).onComplete(task);
        } else if (mode == 24) {
            ((OnFailureListener) listener).onFailure(task.getException());
        } else {
            ((FunctionAdapter) listener).onSuccess(task.getResult());
        }
    }

    /** A canceled or failed task passes that on; a successful one hands its result to the continuation. */
    private void continueOnSuccess(TaskListenerDispatcher dispatcher) {
        TaskImpl next = (TaskImpl) dispatcher.listener;
        if (((TaskImpl) task).canceled) {
            next.cancel();
            return;
        }
        if (!task.isSuccessful()) {
            next.setException(task.getException());
            return;
        }
        TaskImpl chained;
        try {
            chained = ((SuccessContinuation) dispatcher.lock).applyTask(task.getResult());
        } catch (Exception e) {
            next.setException(e);
            return;
        }
        if (chained == null) {
            next.setException(new NullPointerException("Continuation returned null"));
            return;
        }
        forwardTo(chained, dispatcher, dispatcher, dispatcher);
    }

    private static void forwardTo(Task chained, FunctionAdapter onSuccess, OnFailureListener onFailure,
            app.tasks.OnCanceledListener onCanceled) {
        chained.addOnSuccessListener(IMMEDIATE, onSuccess);
        chained.addOnFailureListener(IMMEDIATE, onFailure);
        chained.addOnCanceledListener(IMMEDIATE, onCanceled);
    }
}
