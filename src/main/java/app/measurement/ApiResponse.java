/*
 * Runs a subclass's onTrigger once after a delay on one timer thread shared by every instance,
 * keeping at most one pending run per instance.
 */
package app.measurement;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Work that runs once after a delay, off the main thread; scheduling again replaces the pending
 * run.
 */
public abstract class ApiResponse {
    /**
     * A single thread serves all instances, so a slow onTrigger holds back every other pending
     * run.
     */
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor();

    public final MeasurementHost host;
    private ScheduledFuture<?> pending;

    public ApiResponse(MeasurementHost host) {
        this.host = host;
    }

    public abstract void onTrigger();

    public final synchronized void schedule(long delayMillis) {
        cancel();
        // A negative delay is clamped to 0, so the run starts as soon as the timer thread is free.
        pending = TIMER.schedule(this::onTrigger, Math.max(0L, delayMillis), TimeUnit.MILLISECONDS);
    }

    public final synchronized void cancel() {
        if (pending != null) {
            // Passing false lets a run already under way finish; only a run not yet started is
            // dropped.
            pending.cancel(false);
            pending = null;
        }
    }
}
