/*
 * Asynchronous step for one capture result. It raises the pipeline's wait limit to the long value
 * only when the result matches the target autofocus mode, and in every case hands that same result
 * to the pipeline's step runner and returns the runner's future.
 */
package app.callback;

import android.hardware.camera2.TotalCaptureResult;

import chain.AsyncStep;
import future.ResultFuture;

public final class AfModeCheck implements AsyncStep {
    public final CapturePipeline controller;
    public final int targetAfMode;

    public AfModeCheck(CapturePipeline afController, int targetAfMode) {
        this.controller = afController;
        this.targetAfMode = targetAfMode;
    }

    @Override
    public final ResultFuture apply(Object captureResult) {
        TotalCaptureResult result = (TotalCaptureResult) captureResult;
        CapturePipeline controller = this.controller;

        if (CaptureResultChecks.matches(targetAfMode, result)) {
            controller.waitLimit = CapturePipeline.LONG_WAIT_LIMIT;
        }

        return controller.stepRunner.run(result);
    }
}
