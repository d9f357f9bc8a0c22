/*
 * Under the opener's lock, the first capture-started event completes the opener's completer with
 * null and clears it.
 */
package app.callback;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

import app.core.CameraSessionOpener;

/**
 * Completes the opener's wait once the repeating request has started.
 */
public final class CameraStateCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraSessionOpener opener;

    public CameraStateCallback(CameraSessionOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        synchronized (opener.lock) {
            if (opener.completer != null) {
                opener.completer.a(null);
                // Clearing the completer makes every later frame skip this step, so the wait
                // completes only once.
                opener.completer = null;
            }
        }
    }
}
