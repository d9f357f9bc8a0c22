// Stand-in for CameraX DeferrableSurface: a surface a camera session writes to, closed by its
// owner; its termination future completes when it is closed.
package androidx.camera.core.impl;

import android.util.Size;

import java.util.concurrent.CompletableFuture;

import future.FutureChain;
import future.ResultFuture;

public abstract class w_2 {
    public final Size size;
    public final int format;
    private final FutureChain termination = new FutureChain(new CompletableFuture<>());

    protected w_2(Size size, int format) {
        this.size = size;
        this.format = format;
    }

    /** Closes the surface; closing twice does nothing more. */
    public void a() {
        termination.result.complete(null);
    }

    /** Completes once the surface is closed. */
    public ResultFuture d() {
        return termination;
    }
}
