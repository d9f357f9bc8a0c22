// Stand-in for Guava's Futures as CameraX uses them: callbacks, lists of futures, immediate
// values and transforms.
package com.google.android.gms.internal.mlkit_vision_barcode;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.function.Function;

import future.CaptureSessionParams;
import future.FutureChain;
import future.ResultFuture;
import futures.FutureCallback;

public final class ea {
    private ea() {
    }

    /** Tells callback the outcome of future, on executor. */
    public static void a(ResultFuture future, FutureCallback callback, Executor executor) {
        future.a(() -> {
            Object value;
            try {
                value = future.get();
            } catch (ExecutionException e) {
                callback.onFailure(e.getCause());
                return;
            } catch (Throwable t) {
                callback.onFailure(t);
                return;
            }
            callback.onSuccess(value);
        }, executor);
    }

    /** The values of all futures in order; fails when one fails. */
    public static ResultFuture b(List futures) {
        return new CaptureSessionParams(futures, true, Runnable::run);
    }

    /** A future that already has value. */
    public static ResultFuture e(Object value) {
        return new FutureChain(CompletableFuture.completedFuture(value));
    }

    /** The value of input passed through function on executor. */
    public static ResultFuture h(ResultFuture input, Function function, Executor executor) {
        return FutureChain.of(input).transform(function, executor);
    }
}
