package app.preview;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

/**
 * A preview's request for a surface of a size; completed with the surface the view provides.
 */
public final class SizedSurfaceRequest {
    public final Size size;
    public androidx.concurrent.futures.b_2 completer;

    public SizedSurfaceRequest(Size size) {
        this.size = size;
    }

    /** Hands surface to the requester. */
    public void a(Surface surface, Executor executor, Object resultListener) {
        if (completer != null) {
            completer.a(surface);
        }
    }
}
