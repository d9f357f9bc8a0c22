// Stand-in for CameraX (the CameraX instance): starts up on its own executor and then knows the
// cameras there are. The start-up runs through the app's resolver (DispatchingCallback kind 2).
package androidx.camera.core;

import android.content.Context;

import androidx.camera.core.impl.n_2;

import com.google.android.gms.internal.mlkit_vision_common.ra;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.callback.DispatchingCallback;
import future.ResultFuture;

public final class a_2 {
    /** The executor CameraX starts up and works on. */
    public final Executor d = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CameraX-core");
        thread.setDaemon(true);
        return thread;
    });
    /** The cameras found at start-up. */
    public final List<n_2> cameras = new CopyOnWriteArrayList<>();
    private final ResultFuture initializeFuture;

    public a_2(Context context) {
        this.initializeFuture = ra.d(new DispatchingCallback(this, 2, context));
    }

    /** Completes once CameraX has started. */
    public ResultFuture initializeFuture() {
        return initializeFuture;
    }
}
