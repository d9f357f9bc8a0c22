package app.callback;

/**
 * Ties a still capture request to its session and to the completer of its future.
 */
public final class StillCaptureCallback extends androidx.camera.core.impl.h_2 {
    public final StillCaptureSession session;
    public final androidx.concurrent.futures.b_2 completer;

    public StillCaptureCallback(StillCaptureSession session, androidx.concurrent.futures.b_2 completer) {
        this.session = session;
        this.completer = completer;
    }
}
