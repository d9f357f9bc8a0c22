// Stand-in for the CameraX start-up task (kind 1): finds the cameras, here the one camera
// stand-in, a back camera, and completes the start-up.
package androidx.camera.camera2.internal.compat;

import android.content.Context;

import androidx.camera.core.a_2;
import androidx.camera.core.impl.n_2;

import java.util.concurrent.Executor;

public final class i_2 implements Runnable {
    public final a_2 cameraX;
    public final androidx.concurrent.futures.b_2 completer;

    public i_2(a_2 cameraX, Context context, Executor executor, androidx.concurrent.futures.b_2 completer, long startTime, int kind) {
        this.cameraX = cameraX;
        this.completer = completer;
    }

    @Override
    public void run() {
        if (cameraX.cameras.isEmpty()) {
            cameraX.cameras.add(new n_2("0", 1));
        }
        completer.a(null);
    }
}
