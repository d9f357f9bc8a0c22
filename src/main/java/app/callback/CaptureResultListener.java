package app.callback;

import android.hardware.camera2.TotalCaptureResult;

/**
 * Checks each capture result; true when it is the one waited for.
 */
public interface CaptureResultListener {
    boolean onCaptureResult(TotalCaptureResult result);
}
