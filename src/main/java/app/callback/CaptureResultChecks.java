/*
 * Helper that checks camera capture results, here the auto-focus mode a result reports.
 */
package app.callback;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

public final class CaptureResultChecks {
    private CaptureResultChecks() {
    }

    /** Whether the result's auto-focus mode is afMode. */
    public static boolean matches(int afMode, TotalCaptureResult result) {
        Integer mode = result.get(CaptureResult.CONTROL_AF_MODE);
        // A result without the auto-focus key never matches.
        return mode != null && mode == afMode;
    }
}
