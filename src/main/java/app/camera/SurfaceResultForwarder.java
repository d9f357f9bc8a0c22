package app.camera;

import java.util.function.Consumer;

/**
 * Hands the result of a surface request to the completer it was made with (mode 4), which
 * completes the future waiting for the surface to be released.
 */
public final class SurfaceResultForwarder implements Consumer {
    public final Object target;
    public final int mode;

    public SurfaceResultForwarder(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public final void accept(Object result) {
        ((androidx.concurrent.futures.b_2) target).a(result);
    }
}
