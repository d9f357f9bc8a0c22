package tasks;

import app.measurement.CallbackTask;

/**
 * Runs one task of a sequential queue (kind 1) and then hands the queue on to the next task, also
 * when the task throws.
 */
public final class RunnableWrapper implements Runnable {
    public final CallbackTask queue;
    public final int kind;
    public final Runnable runnable;

    public RunnableWrapper(CallbackTask queue, int kind, Runnable runnable) {
        this.queue = queue;
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            queue.runNextQueued();
        }
    }
}
