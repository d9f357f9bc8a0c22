package app.callback;

import android.hardware.camera2.TotalCaptureResult;

import app.core.QuirkFlags;
import future.ResultFuture;

/**
 * The state of a still capture: the camera, the capture mode, whether 3A is locked, the quirks,
 * how long to wait for 3A and the step that runs next.
 */
public final class CapturePipeline {
    /** Nanoseconds to wait for 3A when the flash fires. */
    public static final long LONG_WAIT_LIMIT = 5_000_000_000L;

    /** Runs the next step on a capture result. */
    public interface StepRunner {
        ResultFuture run(TotalCaptureResult result);
    }

    public final CameraController control;
    public final int mode;
    public final QuirkFlags quirks;
    public final StepRunner stepRunner;
    public boolean locked;
    public long waitLimit = 1_000_000_000L;

    public CapturePipeline(CameraController control, int mode, QuirkFlags quirks, StepRunner stepRunner) {
        this.control = control;
        this.mode = mode;
        this.quirks = quirks;
        this.stepRunner = stepRunner;
    }
}
