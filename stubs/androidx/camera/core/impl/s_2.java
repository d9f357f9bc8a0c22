// Stand-in for CameraX CaptureConfig: one capture request's surfaces, options, template,
// callbacks and tags.
package androidx.camera.core.impl;

import java.util.Collections;
import java.util.List;

public final class s_2 {
    /** JPEG rotation, in degrees. */
    public static final c_2 h = new c_2("captureConfig.rotation");

    public final List a;
    public final o0 b;
    public final int c;
    public final List d;
    public final boolean e;
    public final a1_2 f;
    public final Object g;

    public s_2(List surfaces, o0 options, int template, List callbacks, boolean useRepeatingSurface, a1_2 tags, Object resultHolder) {
        this.a = surfaces;
        this.b = options;
        this.c = template;
        this.d = callbacks;
        this.e = useRepeatingSurface;
        this.f = tags;
        this.g = resultHolder;
    }

    /** The surfaces, read-only. */
    public List a() {
        return Collections.unmodifiableList(a);
    }
}
