package app.bundles;

import androidx.camera.core.impl.a1_2;
import androidx.camera.core.impl.o0;
import androidx.camera.core.impl.s_2;
import androidx.camera.core.impl.u_2;

import app.camera.StageBundle;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Capture bundles for still captures.
 */
public final class BundleFactory {
    private BundleFactory() {
    }

    /**
     * One stage with an empty capture request: no surfaces, options, callbacks or tags, and no
     * template chosen (-1).
     */
    public static StageBundle createDefault() {
        s_2 request = new s_2(new ArrayList(), new o0(), -1, new ArrayList(), false, a1_2.b, null);
        return new StageBundle(Collections.singletonList(new u_2(request)));
    }
}
