/*
 * Bundles the analyzer, images, transform matrix, crop rect and image info for one analysis call.
 * When analyzeImage is given a completer, it queues an AnalyzeImageRunnable built from those
 * values on the stored executor, so the analysis runs off the calling thread.
 */
package app.camera;

import android.graphics.Matrix;
import android.graphics.Rect;

import java.util.concurrent.Executor;

import resolvers.CompleterResolver;

public final class AnalyzeImageTask implements CompleterResolver {
    public final ImageProxy rotatedImage;
    public final Matrix matrix;
    public final ImageProxy image;
    public final Rect cropRect;
    public final ImageInfo info;
    public final ImageAnalyzer analyzer;
    public final Executor executor;

    public AnalyzeImageTask(ImageAnalyzer imageAnalyzer, Executor executor, ImageProxy imageProxy, Matrix matrix, ImageProxy imageProxy2, Rect rect, ImageInfo imageInfo) {
        this.analyzer = imageAnalyzer;
        this.executor = executor;
        this.rotatedImage = imageProxy;
        this.matrix = matrix;
        this.image = imageProxy2;
        this.cropRect = rect;
        this.info = imageInfo;
    }

    /**
     * Returns as soon as the runnable is queued, without waiting for it to run. The completer
     * travels with the runnable, so any result has to arrive through the completer rather than
     * through this return value.
     */
    @Override
    public final String analyzeImage(androidx.concurrent.futures.b_2 completer) {
        ImageProxy imageProxy = this.rotatedImage;
        Matrix matrix = this.matrix;
        ImageProxy imageProxy2 = this.image;
        Rect rect = this.cropRect;
        ImageInfo imageInfo = this.info;
        ImageAnalyzer imageAnalyzer = this.analyzer;
        this.executor.execute(new AnalyzeImageRunnable(imageAnalyzer, imageProxy, matrix, imageProxy2, rect, imageInfo, completer));
        return "analyzeImage";
    }
}
