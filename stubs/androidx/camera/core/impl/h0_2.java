// Stand-in for CameraX LensFacingCameraFilter: keeps the cameras that face one way.
package androidx.camera.core.impl;

import java.util.ArrayList;
import java.util.List;

public final class h0_2 {
    /** 0 front, 1 back. */
    public final int a;

    public h0_2(int lensFacing) {
        this.a = lensFacing;
    }

    public List<n_2> b(List<n_2> cameras) {
        List<n_2> kept = new ArrayList<>();
        for (n_2 camera : cameras) {
            if (camera.lensFacing == a) {
                kept.add(camera);
            }
        }
        return kept;
    }
}
