package app.camera;

import androidx.camera.core.impl.h0_2;
import androidx.camera.core.impl.n_2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Picks a camera: every filter, in order, narrows the cameras down.
 */
public final class CameraSelector {
    public final LinkedHashSet<h0_2> filters;

    public CameraSelector(LinkedHashSet<h0_2> filters) {
        this.filters = filters;
    }

    /** The first camera that passes every filter; IllegalArgumentException when none does. */
    public n_2 select(List<n_2> cameras) {
        List<n_2> left = new ArrayList<>(cameras);
        for (h0_2 filter : filters) {
            left = filter.b(left);
        }
        if (left.isEmpty()) {
            throw new IllegalArgumentException("No available camera can be found");
        }
        return left.get(0);
    }
}
