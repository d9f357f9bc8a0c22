package app.monitor;

import futures.FutureCallback;

/**
 * The end of CameraX's start for the camera provider (kind 6): the provider keeps the started
 * CameraX and its start-up future completes with it, or with the failure.
 */
public final class IndexedFutureCallback implements FutureCallback {
    public final androidx.camera.lifecycle.c_2 provider;
    public final androidx.concurrent.futures.b_2 completer;
    public final androidx.camera.core.a_2 cameraX;
    public final int kind;

    public IndexedFutureCallback(androidx.camera.lifecycle.c_2 provider, androidx.concurrent.futures.b_2 completer,
                                 androidx.camera.core.a_2 cameraX, int kind) {
        this.provider = provider;
        this.completer = completer;
        this.cameraX = cameraX;
        this.kind = kind;
    }

    @Override
    public final void onSuccess(Object result) {
        synchronized (provider.a) {
            provider.d = cameraX;
        }
        completer.a(cameraX);
    }

    @Override
    public final void onFailure(Throwable failure) {
        completer.b.completeExceptionally(failure);
    }
}
