/*
 * Completes the controller's pending completer once a capture result shows the target autofocus
 * mode and is later than the lock timestamp. It returns true on that match and false for every
 * earlier or non-matching result.
 */
package app.callback;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class AfLockCheck implements CaptureResultListener {
    public final TransactionHolder session;
    public final int targetAfMode;
    public final long lockTimestamp;

    public AfLockCheck(TransactionHolder controller, int targetAfMode, long timestampNs) {
        this.session = controller;
        this.targetAfMode = targetAfMode;
        this.lockTimestamp = timestampNs;
    }

    @Override
    public final boolean onCaptureResult(TotalCaptureResult result) {
        TransactionHolder controller = this.session;

        if (result.get(CaptureResult.CONTROL_AF_MODE).intValue() == targetAfMode
                && CameraController.isAfter(result, lockTimestamp)) {
            androidx.concurrent.futures.b_2 af = controller.pendingCompleter;
            if (af != null) {
                af.a(null);
                // Clearing the field keeps a later matching result from completing it a second
                // time.
                controller.pendingCompleter = null;
            }
            return true;
        }
        return false;
    }
}
