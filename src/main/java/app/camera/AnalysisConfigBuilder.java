package app.camera;

import androidx.camera.core.impl.c1_2;
import androidx.camera.core.impl.d1_2;
import androidx.camera.core.impl.l0_2;
import androidx.camera.core.impl.o0;
import androidx.camera.core.impl.z_2;

/**
 * Collects a use case's options in b. Kind 1 builds an image analysis config, kind 3 a preview.
 */
public final class AnalysisConfigBuilder implements c1_2 {
    public final l0_2 b;
    public final int kind;

    public AnalysisConfigBuilder(int kind) {
        this(l0_2.c(), kind);
    }

    public AnalysisConfigBuilder(l0_2 options, int kind) {
        this.b = options;
        this.kind = kind;
    }

    /** The preview these options describe. */
    public androidx.camera.core.c_2 a() {
        return new androidx.camera.core.c_2(b(o0.b(b)));
    }

    @Override
    public d1_2 b() {
        return b(o0.b(b));
    }

    private d1_2 b(o0 options) {
        return kind == 1 ? new z_2(options) : new androidx.camera.core.c_2.Config(options);
    }
}
