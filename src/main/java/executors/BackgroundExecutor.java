/*
 * Hands each task to a fixed pool of two daemon threads, so tasks run off the caller's thread and
 * at most two run at once while the rest queue.
 */
package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a small pool of background (daemon) threads.
 */
public final class BackgroundExecutor implements Executor {
    private final AtomicInteger count = new AtomicInteger();
    private final ExecutorService pool = Executors.newFixedThreadPool(2, r -> {
        // count starts at 0, so the first thread's name ends in 1 and the second's in 2.
        Thread thread = new Thread(r, "CameraX-io-" + count.incrementAndGet());
        // Daemon threads don't keep the JVM alive once only they remain.
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
