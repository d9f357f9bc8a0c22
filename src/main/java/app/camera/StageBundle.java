package app.camera;

import java.util.List;

/**
 * The capture stages (androidx.camera.core.impl.u_2) one still capture is made of.
 */
public final class StageBundle {
    public final List stages;

    public StageBundle(List stages) {
        this.stages = stages;
    }
}
