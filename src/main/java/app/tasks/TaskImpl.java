/*
 * A one-shot completable task. setResult, setException and cancel each set complete under lock,
 * and a second setResult or setException throws, while cancel just returns false. Listeners and
 * continuations are wrapped as TaskCallback entries in listenerQueue. enqueue flushes the queue at
 * once when the task has already ended, and each completion flushes it after leaving lock, so
 * flush is always called outside the lock.
 */
package app.tasks;

import app.camera.ImageReaderAdapter;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

/**
 * The Task that a TaskCompletionSource completes. It ends once, by result, exception or
 * cancellation; listeners queued before or after that run on their executors once it has ended.
 */
public final class TaskImpl extends Task {
    /**
     * Guards complete, result and exception and every write of canceled; canceled is also volatile
     * because TaskCompletionRunnable reads it without taking this lock.
     */
    public final Object lock = new Object();
    public final ImageReaderAdapter listenerQueue = new ImageReaderAdapter();
    public boolean complete;
    public volatile boolean canceled;
    public Object result;
    public Exception exception;

    @Override
    public final TaskImpl addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        return enqueue(new TaskListenerDispatcher(executor, listener));
    }

    @Override
    public final TaskImpl addOnFailureListener(Executor executor, OnFailureListener listener) {
        return enqueue(new TaskListenerDispatcher(executor, listener));
    }

    @Override
    public final TaskImpl addOnSuccessListener(Executor executor, FunctionAdapter listener) {
        return enqueue(new TaskListenerDispatcher(executor, listener));
    }

    public final TaskImpl addOnCompleteListener(Executor executor, OnCompleteListener listener) {
        return enqueue(new TaskListenerDispatcher(executor, listener));
    }

    /**
     * The listener runs on the main thread.
     */
    public final TaskImpl addOnCompleteListener(OnCompleteListener listener) {
        return addOnCompleteListener(TaskExecutors.mainThreadExecutor, listener);
    }

    /**
     * The returned task gets the value the continuation returns for this task (kind 0).
     */
    @Override
    public final TaskImpl continueWith(Executor executor, TaskFunction continuation) {
        TaskImpl next = new TaskImpl();
        enqueue(new ForwardingListener(executor, continuation, next, 0));
        return next;
    }

    /**
     * The returned task takes the outcome of the task the continuation returns (kind 1).
     */
    @Override
    public final TaskImpl continueWithTask(Executor executor, TaskFunction continuation) {
        TaskImpl next = new TaskImpl();
        enqueue(new ForwardingListener(executor, continuation, next, 1));
        return next;
    }

    @Override
    public final TaskImpl onSuccessTask(Executor executor, SuccessContinuation continuation) {
        TaskImpl next = new TaskImpl();
        // The run step reads continuation back from the dispatcher's lock field and next from its
        // listener field, so both must go in together here.
        enqueue(new TaskListenerDispatcher(executor, continuation, next));
        return next;
    }

    @Override
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * Throws while the task runs, when it was canceled, or with the failure as cause.
     */
    @Override
    public final Object getResult() {
        synchronized (lock) {
            // Checks run in order: not ended, then canceled, then failed. A canceled task
            // therefore throws CancellationException even though exception is null.
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (canceled) {
                throw new CancellationException("Task is already canceled.");
            }
            if (exception != null) {
                // The failure is wrapped in a plain RuntimeException; continueWith in
                // TaskCompletionRunnable unwraps exactly this shape, so the next task receives the
                // original exception.
                throw new RuntimeException(exception);
            }
            return result;
        }
    }

    @Override
    public final boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public final boolean isSuccessful() {
        synchronized (lock) {
            // Cancellation and failure both give false, so callers that need to tell them apart
            // must check canceled or getException.
            return complete && !canceled && exception == null;
        }
    }

    public final void setResult(Object value) {
        synchronized (lock) {
            checkNotComplete();
            complete = true;
            result = value;
        }
        listenerQueue.flush(this);
    }

    public final void setException(Exception e) {
        // A null exception would leave exception null, making isSuccessful true and getResult
        // return null as if the task had succeeded.
        if (e == null) {
            throw new NullPointerException("Exception must not be null");
        }
        synchronized (lock) {
            checkNotComplete();
            complete = true;
            exception = e;
        }
        listenerQueue.flush(this);
    }

    /**
     * Returns false when the task had already ended.
     */
    public final boolean cancel() {
        // Unlike the other two completions, cancelling an ended task is not an error: the outcome
        // stays as it was and false is returned.
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        listenerQueue.flush(this);
        return true;
    }

    private void checkNotComplete() {
        if (complete) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    private TaskImpl enqueue(TaskCallback callback) {
        // The entry is queued before complete is checked. If the task ends between the two steps,
        // that completion's flush sees the entry. If it had already ended, the flush below runs
        // it.
        listenerQueue.enqueueCallback(callback);
        synchronized (lock) {
            if (!complete) {
                return this;
            }
        }
        listenerQueue.flush(this);
        return this;
    }
}
