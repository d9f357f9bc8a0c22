package app.camera;

import androidx.camera.core.impl.g0_2;

/**
 * Blocks the producer: every frame is analyzed in turn and the reader waits for frames to be
 * closed.
 */
public final class DirectAnalysisProcessor extends AnalysisProcessor {
    @Override
    public void f(g0_2 reader) {
        ImageProxy image = reader.acquireNextImage();
        if (image == null) {
            return;
        }
        analyzeOrClose(image);
    }
}
