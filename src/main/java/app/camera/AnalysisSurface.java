package app.camera;

import android.util.Size;
import android.view.Surface;

/**
 * A surface that is there from the start: the analysis reader's input.
 */
public final class AnalysisSurface extends androidx.camera.core.impl.w_2 {
    public final Surface surface;

    public AnalysisSurface(Surface surface, Size size, int format) {
        super(size, format);
        this.surface = surface;
    }
}
