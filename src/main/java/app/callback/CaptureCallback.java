package app.callback;

/**
 * The camera result a queued frame was captured with.
 */
public interface CaptureCallback {
}
