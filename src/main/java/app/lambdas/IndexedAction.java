package app.lambdas;

import androidx.camera.core.impl.f0_2;
import androidx.camera.core.impl.g0_2;

import app.camera.ImageProxy;

import java.util.function.Function;

/**
 * Small camera steps, picked by kind, with their object in target. As a chain step (kind 2): once
 * the earlier CameraX is shut down, the start of CameraX target. As a reader listener: kind 2
 * completes the completer target with the newest frame (a frame it does not take is closed);
 * kind 10 takes frames nobody waits for off the reader and closes them.
 */
public final class IndexedAction implements Function, f0_2 {
    public final Object target;
    public final int kind;

    public IndexedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {
        return ((androidx.camera.core.a_2) target).initializeFuture();
    }

    @Override
    public final void f(g0_2 reader) {
        if (kind == 2) {
            ImageProxy image = reader.acquireLatestImage();
            if (image != null && !((androidx.concurrent.futures.b_2) target).a(image)) {
                image.close();
            }
            return;
        }
        ImageProxy image = reader.acquireNextImage();
        if (image != null) {
            image.close();
        }
    }
}
