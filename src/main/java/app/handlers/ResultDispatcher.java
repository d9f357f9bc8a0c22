package app.handlers;

import futures.FutureCallback;

/**
 * The end of a still capture's requests (kind 3): the capture's future completes, or fails with
 * the cause.
 */
public final class ResultDispatcher implements FutureCallback {
    public final androidx.camera.core.b_2 imageCapture;
    public final int kind;
    public final androidx.concurrent.futures.b_2 completer;

    public ResultDispatcher(androidx.camera.core.b_2 imageCapture, int kind, androidx.concurrent.futures.b_2 completer) {
        this.imageCapture = imageCapture;
        this.kind = kind;
        this.completer = completer;
    }

    @Override
    public final void onSuccess(Object result) {
        completer.a(null);
    }

    @Override
    public final void onFailure(Throwable failure) {
        completer.b.completeExceptionally(failure);
    }
}
