package app.camera;

import android.util.Size;

/**
 * The surface still captures are written to.
 */
public class CaptureSurface extends androidx.camera.core.impl.w_2 {
    public CaptureSurface(Size size, int format) {
        super(size, format);
    }
}
