/*
 * Wraps a CompletableFuture as a ResultFuture. of adapts any ResultFuture by completing a new
 * CompletableFuture from the source's listener. transform builds a new chain whose value is the
 * step's result, waiting on a step that returns a future itself. Failures are unwrapped from
 * ExecutionException and CompletionException so later steps see the original cause. The Future
 * methods delegate to result.
 */
package future;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

/**
 * A ResultFuture over a CompletableFuture, with steps that run when it completes.
 */
public class FutureChain implements ResultFuture {
    public final CompletableFuture<Object> result;

    public FutureChain(CompletableFuture<Object> result) {
        this.result = result;
    }

    /** A chain that completes as source does. */
    public static FutureChain of(ResultFuture source) {
        // An existing chain is reused as is, without a new future.
        if (source instanceof FutureChain) {
            return (FutureChain) source;
        }
        CompletableFuture<Object> result = new CompletableFuture<>();
        source.a(() -> {
            try {
                // The source is done when the listener runs, so get doesn't block; an
                // ExecutionException is replaced by its cause.
                result.complete(source.get());
            } catch (ExecutionException e) {
                result.completeExceptionally(e.getCause());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        }, Runnable::run);
        return new FutureChain(result);
    }

    /**
     * Applies step to the value on executor. A step that returns a ResultFuture is waited for, so
     * the chain completes with that future's value. A failure skips the step.
     */
    public FutureChain transform(Function step, Executor executor) {
        CompletableFuture<Object> next = new CompletableFuture<>();
        // Fires on the thread that completes result, or at once if it is already done; only the
        // step is moved to executor.
        result.whenComplete((value, failure) -> {
            if (failure != null) {
                // The step is skipped; if result failed with an IOException, next fails with that
                // same IOException.
                next.completeExceptionally(unwrap(failure));
                return;
            }
            executor.execute(() -> {
                try {
                    Object out = step.apply(value);
                    // Flattening: a step returning a future that yields 5 makes next complete with
                    // 5, not with the future.
                    if (out instanceof ResultFuture) {
                        FutureChain inner = of((ResultFuture) out);
                        inner.result.whenComplete((v, t) -> {
                            if (t != null) {
                                next.completeExceptionally(unwrap(t));
                            } else {
                                next.complete(v);
                            }
                        });
                    } else {
                        next.complete(out);
                    }
                } catch (Throwable t) {
                    // A step that throws fails next with what it threw.
                    next.completeExceptionally(t);
                }
            });
        });
        return new FutureChain(next);
    }

    static Throwable unwrap(Throwable t) {
        // Dependent CompletableFuture stages can wrap a failure in CompletionException; unwrapping
        // keeps the cause that was first raised.
        return t instanceof java.util.concurrent.CompletionException && t.getCause() != null ? t.getCause() : t;
    }

    @Override
    public void a(Runnable listener, Executor executor) {
        // The listener runs whether result succeeded, failed or was cancelled.
        result.whenComplete((value, failure) -> executor.execute(listener));
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling completes result with a CancellationException, which chained steps receive as
        // a failure.
        return result.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return result.isCancelled();
    }

    @Override
    public boolean isDone() {
        return result.isDone();
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return result.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return result.get(timeout, unit);
    }
}
