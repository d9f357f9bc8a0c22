/*
 * Runs image analysis: the constructor picks DirectAnalysisProcessor or an executor-backed
 * ExecutorAnalysisProcessor from the config, and the overridden callbacks push attachment, the
 * workaround flag, the transform matrix and the crop rect into it. createPipeline, called from u
 * on the main thread, opens an input reader and, when needed, a second output reader. It then
 * makes the processor the input reader's listener and wraps the reader surface in a session
 * builder; r releases that surface and clears the processor.
 */
package app.camera;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ImageReader;
import android.util.Size;

import androidx.camera.core.impl.ImageReaderProxy;
import androidx.camera.core.impl.UseCaseConfigFactory$CaptureType;

import cameraconfig.ConfigUtils;
import cameraconfig.ExecutorOptions;
import com.google.android.gms.internal.mlkit_common.p_2;
import executors.BackgroundExecutor;
import quirks.AnalysisQuirk;
import runnables.TaggedRunnable;
import shared.CameraDetails;
import threading.ThreadChecks;

import java.util.List;
import java.util.concurrent.Executor;

public final class ImageAnalysisUseCase extends androidx.camera.core.g_2 {
    /**
     * Merged into the factory config by d when applyDefaults is true.
     */
    public static final ImageAnalysisDefaults defaultConfig = new ImageAnalysisDefaults();
    /**
     * Read under lock in s, which calls update on it only when it is set.
     */
    public FrameAnalyzer analyzer;
    public final AnalysisProcessor analyzerProcessor;
    /**
     * Replaced by createPipeline after the previous one is released; r releases it and sets it to
     * null.
     */
    public AnalysisSurface imageProcessor;
    public final Object lock = new Object();

    public ImageAnalysisUseCase(androidx.camera.core.impl.z_2 config) {
        super(config);
        androidx.camera.core.impl.z_2 currentConfig = (androidx.camera.core.impl.z_2) this.e;
        // Option b equal to 1 selects DirectAnalysisProcessor; any other value, including the
        // default 0, uses ExecutorAnalysisProcessor.
        if (((Integer) ((androidx.camera.core.impl.o0) currentConfig.q()).O(androidx.camera.core.impl.z_2.b, 0)).intValue() == 1) {
            this.analyzerProcessor = new DirectAnalysisProcessor();
        } else {
            BackgroundExecutor defaultExecutor = p_2.p();
            // The executor is read from the constructor argument, falling back to p_2.p().
            this.analyzerProcessor = new ExecutorAnalysisProcessor((Executor) config.O(ExecutorOptions.EXECUTOR, defaultExecutor));
        }
        this.analyzerProcessor.outputMode = getOutputRotation();
        androidx.camera.core.impl.z_2 rotationConfig = (androidx.camera.core.impl.z_2) this.e;
        Boolean defaultValue = Boolean.FALSE;
        rotationConfig.getClass();
        // Option g, false when unset; createPipeline reads it again to decide whether to swap
        // width and height.
        this.analyzerProcessor.rotateOutput = ((Boolean) ConfigUtils.retrieveOption(rotationConfig, androidx.camera.core.impl.z_2.g, defaultValue)).booleanValue();
    }

    @Override
    public final androidx.camera.core.impl.d1_2 d(boolean applyDefaults, androidx.camera.core.impl.f1_2 factory) {
        androidx.camera.core.impl.v_2 config = factory.a(UseCaseConfigFactory$CaptureType.IMAGE_ANALYSIS, 1);
        if (applyDefaults) {
            defaultConfig.getClass();
            config = ConfigUtils.mergeConfigs(config, ImageAnalysisDefaults.DEFAULT_CONFIG);
        }
        if (config == null) {
            return null;
        }
        return h(config).b();
    }

    @Override
    public final AnalysisConfigBuilder h(androidx.camera.core.impl.v_2 config) {
        return new AnalysisConfigBuilder(androidx.camera.core.impl.l0_2.d(config), 1);
    }

    @Override
    public final void o() {
        this.analyzerProcessor.attached = true;
    }

    @Override
    public final void r() {
        // Main-thread only, like createPipeline, which also replaces imageProcessor.
        ThreadChecks.checkMainThread();
        androidx.camera.core.impl.w_2 surface = this.imageProcessor;
        if (surface != null) {
            surface.a();
            this.imageProcessor = null;
        }
        AnalysisProcessor processor = this.analyzerProcessor;
        processor.attached = false;
        processor.clear();
    }

    @Override
    public final androidx.camera.core.impl.d1_2 s(CameraDetails cameraDetails, androidx.camera.core.impl.c1_2 builder) {
        androidx.camera.core.impl.z_2 currentConfig = (androidx.camera.core.impl.z_2) this.e;
        currentConfig.getClass();
        Boolean override = (Boolean) ConfigUtils.retrieveOption(currentConfig, androidx.camera.core.impl.z_2.f, null);
        boolean hasQuirk = cameraDetails.quirks.contains(AnalysisQuirk.class);
        AnalysisProcessor processor = this.analyzerProcessor;
        if (override != null) {
            hasQuirk = override.booleanValue();
        }
        processor.workaroundEnabled = hasQuirk;
        synchronized (this.lock) {
            FrameAnalyzer currentAnalyzer = this.analyzer;
            if (currentAnalyzer != null) {
                currentAnalyzer.update();
            }
        }
        return ((AnalysisConfigBuilder) builder).b();
    }

    @Override
    public final String toString() {
        return "ImageAnalysis:".concat(f());
    }

    @Override
    public final Size u(Size size) {
        androidx.camera.core.impl.z_2 currentConfig = (androidx.camera.core.impl.z_2) this.e;
        // Rebuilds the pipeline for camera id c() at the new size and passes its f() result to x;
        // the size is returned unchanged.
        x(createPipeline(c(), currentConfig, size).f());
        return size;
    }

    @Override
    public final void v(Matrix matrix) {
        super.v(matrix);
        AnalysisProcessor processor = this.analyzerProcessor;
        // The matrix and a copy are set together under the processor's lock; the copy does not
        // follow later edits to the caller's Matrix.
        synchronized (processor.lock) {
            processor.transformMatrix = matrix;
            processor.transformMatrixSnapshot = new Matrix(processor.transformMatrix);
        }
    }

    @Override
    public final void w(Rect rect) {
        // Stores the rect as g and hands it, with a Rect copy, to the processor under the same
        // lock used for the matrix.
        this.g = rect;
        AnalysisProcessor processor = this.analyzerProcessor;
        synchronized (processor.lock) {
            processor.cropRect = rect;
            processor.cropRectSnapshot = new Rect(processor.cropRect);
        }
    }

    public final androidx.camera.core.impl.t0_2 createPipeline(String cameraId, androidx.camera.core.impl.z_2 config, Size size) {
        int maxImages;
        ThreadChecks.checkMainThread();
        BackgroundExecutor defaultExecutor = p_2.p();
        config.getClass();
        Executor executor = (Executor) config.O(ExecutorOptions.EXECUTOR, defaultExecutor);
        executor.getClass();
        // Mode 1 takes the queue depth from option c, default 6; every other mode uses 4.
        if (((Integer) ((androidx.camera.core.impl.o0) ((androidx.camera.core.impl.z_2) this.e).q()).O(androidx.camera.core.impl.z_2.b, 0)).intValue() == 1) {
            androidx.camera.core.impl.z_2 currentConfig = (androidx.camera.core.impl.z_2) this.e;
            currentConfig.getClass();
            maxImages = ((Integer) ((androidx.camera.core.impl.o0) currentConfig.q()).O(androidx.camera.core.impl.z_2.c, 6)).intValue();
        } else {
            maxImages = 4;
        }
        // A camera that makes its own readers hands one in option d; otherwise a platform reader.
        Object readerProvider = ((androidx.camera.core.impl.o0) config.q()).O(androidx.camera.core.impl.z_2.d, null);
        ImageReaderProxy readerSource = readerProvider != null
                ? ((androidx.camera.core.impl.ImageReaderProxyProvider) readerProvider).a(size.getWidth(), size.getHeight(), e(), maxImages)
                : new ImageReaderAdapter(ImageReader.newInstance(size.getWidth(), size.getHeight(), e(), maxImages));
        SyncedImageWrapper syncedImageWrapper = new SyncedImageWrapper(readerSource);
        SyncedImageWrapper processedWrapper = null;
        boolean swapDimensions;
        if (a() != null) {
            androidx.camera.core.impl.n_2 attachedCamera = a();
            androidx.camera.core.impl.z_2 currentConfig = (androidx.camera.core.impl.z_2) this.e;
            Boolean defaultValue = Boolean.FALSE;
            currentConfig.getClass();
            // Swap only with an attached camera, option g true and a relative rotation that is not
            // a multiple of 180; rotation 90 turns 640x480 into 480x640.
            swapDimensions = ((Boolean) ConfigUtils.retrieveOption(currentConfig, androidx.camera.core.impl.z_2.g, defaultValue)).booleanValue() && g(attachedCamera) % 180 != 0;
        } else {
            swapDimensions = false;
        }
        int width = swapDimensions ? size.getHeight() : size.getWidth();
        int height = swapDimensions ? size.getWidth() : size.getHeight();
        // Mode 2 selects output format 1 and other modes format 35; conversion is needed only for
        // input format 35 in mode 2.
        int outputFormat = getOutputRotation() == 2 ? 1 : 35;
        boolean convertFormat = e() == 35 && getOutputRotation() == 2;
        boolean needsProcessing = false;
        // For input format 35, an attached camera with nonzero rotation always needs processing;
        // with no camera or rotation 0, it follows option f, with unset meaning false.
        if (e() == 35) {
            if (a() == null || g(a()) == 0) {
                androidx.camera.core.impl.z_2 currentConfig = (androidx.camera.core.impl.z_2) this.e;
                currentConfig.getClass();
                needsProcessing = Boolean.TRUE.equals((Boolean) ConfigUtils.retrieveOption(currentConfig, androidx.camera.core.impl.z_2.f, null));
            } else {
                needsProcessing = true;
            }
        }
        // a second reader receives the converted or rotated frames
        if (convertFormat || needsProcessing) {
            // Uses the possibly swapped size, the chosen output format and a maxImages value taken
            // from the input wrapper's i().
            ImageReader processedReader = ImageReader.newInstance(width, height, outputFormat, syncedImageWrapper.i());
            ImageReaderAdapter processedSource = new ImageReaderAdapter(processedReader);
            processedWrapper = new SyncedImageWrapper(processedSource);
        }
        // Without a second reader, the processor keeps any earlier outputReader.
        if (processedWrapper != null) {
            AnalysisProcessor processor = this.analyzerProcessor;
            synchronized (processor.lock) {
                processor.outputReader = processedWrapper;
            }
        }
        androidx.camera.core.impl.n_2 camera = a();
        if (camera != null) {
            // Without a camera, relativeRotation keeps its previous value.
            this.analyzerProcessor.relativeRotation = g(camera);
        }
        // Input frames reach the processor on the executor chosen above.
        syncedImageWrapper.l(this.analyzerProcessor, executor);
        androidx.camera.core.impl.t0_2 sessionBuilder = androidx.camera.core.impl.t0_2.g(config);
        AnalysisSurface previousSurface = this.imageProcessor;
        if (previousSurface != null) {
            previousSurface.a();
        }
        AnalysisSurface surface = new AnalysisSurface(syncedImageWrapper.d(), size, e());
        this.imageProcessor = surface;
        // A TaggedRunnable holding both wrappers, the second possibly null, is registered through
        // surface.d() to run on p_2.s().
        surface.d().a(new TaggedRunnable(syncedImageWrapper, 11, processedWrapper), p_2.s());
        sessionBuilder.e(this.imageProcessor);
        ((List) sessionBuilder.e).add(new PipelineErrorListener(this, cameraId, config, size, 0));
        return sessionBuilder;
    }

    public final int getOutputRotation() {
        androidx.camera.core.impl.z_2 currentConfig = (androidx.camera.core.impl.z_2) this.e;
        currentConfig.getClass();
        // Option e, default 1; it serves as the processor's outputMode and, at 2, as the switch to
        // output format 1.
        return ((Integer) ConfigUtils.retrieveOption(currentConfig, androidx.camera.core.impl.z_2.e, 1)).intValue();
    }
}
