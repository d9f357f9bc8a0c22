package app.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.OperationCanceledException;

import app.futures.FailedFuture;

import com.google.android.gms.internal.mlkit_vision_common.ra;

import java.util.concurrent.Executor;

import future.ResultFuture;

/**
 * Takes frames from an analysis reader and hands them to the app's analyzer on its executor,
 * with the info, transform and crop rect current at that time.
 */
public abstract class AnalysisProcessor implements androidx.camera.core.impl.f0_2 {
    public final Object lock = new Object();
    /** 1 for YUV_420_888 output, 2 for RGBA_8888. */
    public int outputMode;
    public boolean rotateOutput;
    public volatile boolean attached;
    public boolean workaroundEnabled;
    public int relativeRotation;
    public Matrix transformMatrix = new Matrix();
    public Matrix transformMatrixSnapshot = new Matrix();
    public Rect cropRect = new Rect();
    public Rect cropRectSnapshot = new Rect();
    /** The reader converted or rotated frames are written to, null when frames pass as they are. */
    public SyncedImageWrapper outputReader;
    private Executor executor;
    private ImageAnalyzer analyzer;

    /** Sets the analyzer and the executor it runs on; a null analyzer stops the analysis. */
    public final void setAnalyzer(Executor executor, ImageAnalyzer analyzer) {
        synchronized (lock) {
            if (analyzer == null) {
                clear();
            }
            this.executor = executor;
            this.analyzer = analyzer;
        }
    }

    /** Drops any frame held back for later. */
    public void clear() {
    }

    /**
     * Runs the analyzer on image. The future fails when there is no analyzer or the use case is
     * detached; the caller then closes the frame.
     */
    public final ResultFuture analyzeImage(ImageProxy image) {
        Executor executor;
        ImageAnalyzer analyzer;
        Matrix matrix;
        Rect crop;
        int rotation;
        synchronized (lock) {
            executor = this.executor;
            analyzer = this.analyzer;
            matrix = new Matrix(transformMatrixSnapshot);
            crop = new Rect(cropRectSnapshot);
            rotation = rotateOutput ? 0 : relativeRotation;
        }
        if (analyzer == null || !attached) {
            return new FailedFuture(new OperationCanceledException("No analyzer or the use case is detached."));
        }
        FrameInfo source = image.getFrameInfo();
        ImmutableFrameInfo camera = source instanceof ImmutableFrameInfo ? (ImmutableFrameInfo) source : null;
        ImmutableFrameInfo info = new ImmutableFrameInfo(camera != null ? camera.tags : androidx.camera.core.impl.a1_2.b, camera != null ? camera.timestamp : 0L, rotation, matrix);
        return ra.d(new AnalyzeImageTask(analyzer, executor, image, matrix, image, crop, info));
    }

    /** Runs the analyzer on image, and closes image if that failed. */
    final void analyzeOrClose(ImageProxy image) {
        ResultFuture result = analyzeImage(image);
        result.a(() -> {
            if (failed(result)) {
                image.close();
            }
        }, Runnable::run);
    }

    private static boolean failed(ResultFuture result) {
        try {
            result.get();
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
