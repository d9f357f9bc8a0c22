package tasks;

import java.util.concurrent.Executor;

/**
 * A runnable waiting for its turn in a sequential queue, with the executor that will run it.
 */
public final class QueuedTask {
    public final Executor executor;
    public final Runnable runnable;

    public QueuedTask(Executor executor, Runnable runnable) {
        this.executor = executor;
        this.runnable = runnable;
    }
}
