package app.concurrent;

import future.FutureChain;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * A future completed from outside, e.g. cancelled by its user.
 */
public final class SettableResult extends FutureChain {
    public SettableResult() {
        super(new CompletableFuture<>());
    }

    /**
     * Runs listener on executor once this future is done.
     */
    public final void addListener(Runnable listener, Executor executor) {
        a(listener, executor);
    }
}
