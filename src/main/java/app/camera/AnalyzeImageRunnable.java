/*
 * Hands one frame to the analyzer and then settles a future. The completer gets null on success,
 * or the RuntimeException that wrapping or analyzing threw.
 */
package app.camera;

import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Hands one frame to the analyzer with its info and crop rect, then completes the completer.
 */
public final class AnalyzeImageRunnable implements Runnable {
    public final ImageAnalyzer analyzer;
    public final ImageProxy outputImage;
    public final Rect cropRect;
    public final ImageInfo info;
    public final androidx.concurrent.futures.b_2 completer;

    public AnalyzeImageRunnable(ImageAnalyzer analyzer, ImageProxy outputImage, Matrix matrix, ImageProxy image, Rect cropRect, ImageInfo info, androidx.concurrent.futures.b_2 completer) {
        this.analyzer = analyzer;
        this.outputImage = outputImage;
        this.cropRect = cropRect;
        this.info = info;
        this.completer = completer;
    }

    @Override
    public void run() {
        try {
            // Only outputImage is analyzed; the matrix and image arguments are not kept.
            SizedImageProxy frame = new SizedImageProxy(outputImage, null, info);
            // A null or empty rect leaves the wrapper's own crop unchanged.
            if (cropRect != null && !cropRect.isEmpty()) {
                frame.setCropRect(cropRect);
            }
            analyzer.analyze(frame);
            completer.a(null);
        } catch (RuntimeException e) {
            completer.b.completeExceptionally(e);
        }
    }
}
