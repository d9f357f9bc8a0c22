/*
 * Waits on every source future through its listener, stores each value at its own index and counts
 * the sources down under the lock on values. When the count reaches zero the values are copied
 * into a list in source order. For example, with three sources where the second fails and
 * allMustSucceed is false, the result is [v1, null, v3].
 */
package future;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

/**
 * Completes with the values of a list of futures, in list order. When allMustSucceed is false a
 * failed future gives null in its place; otherwise the first failure fails the whole list.
 */
public final class CaptureSessionParams extends FutureChain {
    public CaptureSessionParams(List futures, boolean allMustSucceed, Executor executor) {
        super(new CompletableFuture<>());
        List<ResultFuture> sources = new ArrayList<>(futures);
        Object[] values = new Object[sources.size()];
        // A one-element array, so the listener lambdas can decrement it.
        int[] remaining = {sources.size()};
        // No source would ever count down, so an empty input completes at once with an empty list.
        if (sources.isEmpty()) {
            result.complete(new ArrayList<>());
        }
        for (int i = 0; i < sources.size(); i++) {
            int index = i;
            ResultFuture source = sources.get(i);
            source.a(() -> {
                try {
                    values[index] = source.get();
                } catch (ExecutionException | InterruptedException | RuntimeException e) {
                    // Returning before the count-down means remaining never reaches zero, so the
                    // failure stays the only outcome.
                    if (allMustSucceed) {
                        result.completeExceptionally(e instanceof ExecutionException ? e.getCause() : e);
                        return;
                    }
                }
                // Listeners may run at the same time on executor; the lock keeps the decrement and
                // the final copy consistent.
                synchronized (values) {
                    if (--remaining[0] == 0) {
                        List<Object> list = new ArrayList<>();
                        for (Object value : values) {
                            list.add(value);
                        }
                        result.complete(list);
                    }
                }
            }, executor);
        }
    }
}
