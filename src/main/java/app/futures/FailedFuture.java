/*
 * Stands for work that has already ended with an error. It always reports done and never
 * cancelled, and it refuses to cancel. Both get methods throw the stored cause wrapped in an
 * ExecutionException.
 */
package app.futures;

import app.listenable.AsyncResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * A future that has already failed with cause.
 */
public final class FailedFuture implements AsyncResult {
    public final Throwable cause;

    public FailedFuture(Throwable cause) {
        this.cause = cause;
    }

    /**
     * The result is already settled, so the listener is handed to the executor at once rather than
     * kept for later.
     */
    @Override
    public final void a(Runnable listener, Executor executor) {
        executor.execute(listener);
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final boolean isDone() {
        return true;
    }

    @Override
    public final Object get() throws ExecutionException {
        throw new ExecutionException(cause);
    }

    @Override
    public final Object get(long timeout, TimeUnit unit) throws ExecutionException {
        throw new ExecutionException(cause);
    }
}
