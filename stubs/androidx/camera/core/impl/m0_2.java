// Stand-in for CameraX MutableTagBundle: a tag bundle whose map may be written.
package androidx.camera.core.impl;

import java.util.Map;

public final class m0_2 extends a1_2 {
    public m0_2(Map map) {
        super(map);
    }
}
