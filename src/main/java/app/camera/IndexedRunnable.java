/*
 * Running it casts target to a Future and cancels it, which may interrupt a task that is already
 * running.
 */
package app.camera;

import java.util.concurrent.Future;

/**
 * Kind 0 cancels the future it holds.
 */
public final class IndexedRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public IndexedRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((Future) target).cancel(true);
    }
}
