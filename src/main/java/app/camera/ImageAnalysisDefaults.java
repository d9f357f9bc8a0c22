package app.camera;

import androidx.camera.core.impl.d0_2;
import androidx.camera.core.impl.d1_2;
import androidx.camera.core.impl.l0_2;
import androidx.camera.core.impl.z_2;

/**
 * The options an image analysis has unless it sets them: keep only the latest frame, a queue of
 * 6, 4:3 frames in YUV_420_888.
 */
public final class ImageAnalysisDefaults {
    public static final l0_2 DEFAULT_CONFIG = l0_2.c();

    static {
        DEFAULT_CONFIG.k(z_2.b, 0);
        DEFAULT_CONFIG.k(z_2.c, 6);
        DEFAULT_CONFIG.k(d0_2.W, 0);
        DEFAULT_CONFIG.k(d1_2.INPUT_FORMAT, 35);
        DEFAULT_CONFIG.k(z_2.e, 1);
    }
}
