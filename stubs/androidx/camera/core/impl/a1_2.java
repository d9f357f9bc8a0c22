// Stand-in for CameraX TagBundle: named values attached to a capture request.
package androidx.camera.core.impl;

import java.util.Collections;
import java.util.Map;

public class a1_2 {
    /** The empty bundle. */
    public static final a1_2 b = new a1_2(Collections.emptyMap());

    public final Map a;

    public a1_2(Map map) {
        this.a = map;
    }

    public Object a(String key) {
        return a.get(key);
    }
}
