// Stand-in for CameraX SessionConfig and its Builder: the surfaces a use case streams to, its
// repeating capture callbacks and its error listeners.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.List;

public final class t0_2 {
    public final List surfaces = new ArrayList();
    /** Error listeners, told when the session fails. */
    public final List e = new ArrayList();
    /** Repeating capture callbacks. */
    public final List f_3 = new ArrayList();

    /** An empty builder for the use case whose config is given. */
    public static t0_2 g(d1_2 config) {
        return new t0_2();
    }

    /** Adds a surface, once. */
    public void e(w_2 surface) {
        if (!surfaces.contains(surface)) {
            surfaces.add(surface);
        }
    }

    /** The session config built so far, a copy. */
    public t0_2 f() {
        t0_2 config = new t0_2();
        config.surfaces.addAll(surfaces);
        config.e.addAll(e);
        config.f_3.addAll(f_3);
        return config;
    }
}
