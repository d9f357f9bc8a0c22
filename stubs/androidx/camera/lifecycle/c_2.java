// Stand-in for CameraX ProcessCameraProvider: binds use cases to a camera for an activity. Its
// start-up future (b) is made by the app; c is the shutdown of an earlier CameraX, of which there
// is none.
package androidx.camera.lifecycle;

import android.app.Activity;
import android.os.Looper;

import androidx.camera.core.a_2;
import androidx.camera.core.g_2;
import androidx.camera.core.impl.n_2;

import com.google.android.gms.internal.mlkit_vision_barcode.ea;

import app.camera.CameraSelector;
import future.ResultFuture;

public final class c_2 {
    /** The one provider of the process. */
    public static final c_2 f = new c_2();

    public final Object a = new Object();
    /** Completes with the started CameraX; set once by the first user. */
    public ResultFuture b;
    public final ResultFuture c = ea.e(null);
    /** The started CameraX. */
    public a_2 d;

    /**
     * Binds the use cases to the selected camera for owner and returns that camera. Must run on the
     * main thread after start-up; a use case bound to another camera is refused.
     */
    public n_2 a(Activity owner, CameraSelector selector, g_2... useCases) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
        if (d == null) {
            throw new IllegalStateException("CameraX is not initialized.");
        }
        n_2 camera = selector.select(d.cameras);
        for (g_2 useCase : useCases) {
            if (useCase != null && useCase.a() != null && useCase.a() != camera) {
                throw new IllegalStateException("Use case " + useCase + " already bound to a different camera.");
            }
        }
        for (g_2 useCase : useCases) {
            if (useCase != null && !camera.isBound(useCase)) {
                camera.attach(owner, useCase);
            }
        }
        return camera;
    }

    /** Unbinds the use cases from their cameras. */
    public void b(g_2... useCases) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not in application's main thread");
        }
        for (g_2 useCase : useCases) {
            if (useCase != null && useCase.a() != null) {
                useCase.a().detach(useCase);
            }
        }
    }
}
