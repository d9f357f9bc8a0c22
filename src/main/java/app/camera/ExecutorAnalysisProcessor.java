/*
 * Holds at most two frames: posted, the one with the analyzer, and cached, the newest waiting one.
 * Both fields change only under lock. Closing the posted frame schedules postCached on the
 * executor. That promotes cached to posted, or sets posted to null so the next frame is posted at
 * once.
 */
package app.camera;

import androidx.camera.core.impl.g0_2;

import java.util.concurrent.Executor;

/**
 * Keeps only the newest frame: while the analyzer holds a frame, newer ones replace each other and
 * the last is analyzed once the held one is closed.
 */
public final class ExecutorAnalysisProcessor extends AnalysisProcessor {
    public final Executor executor;
    private ImageProxy posted;
    private ImageProxy cached;

    public ExecutorAnalysisProcessor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void f(g0_2 reader) {
        ImageProxy image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        synchronized (lock) {
            if (posted != null) {
                if (cached != null) {
                    cached.close();
                }
                // Any older waiting frame was closed first, so frames A, B, C arriving while one
                // is posted leave only C.
                cached = image;
                return;
            }
            posted = image;
        }
        post(image);
    }

    private void post(ImageProxy image) {
        SingleCloseImageProxy frame = new SingleCloseImageProxy(image);
        frame.addOnImageCloseListener(closed -> executor.execute(this::postCached));
        analyzeOrClose(frame);
    }

    private void postCached() {
        ImageProxy next;
        synchronized (lock) {
            posted = cached;
            next = cached;
            cached = null;
        }
        if (next != null) {
            post(next);
        }
    }

    @Override
    public void clear() {
        synchronized (lock) {
            if (cached != null) {
                cached.close();
                cached = null;
            }
        }
    }
}
