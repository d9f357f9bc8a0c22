package app.callback;

/**
 * A still capture in progress.
 */
public interface StillCaptureSession {
}
