/*
 * Keeps a frame's tags, timestamp and rotation in final fields that are set once by the
 * constructor. The only method, a(), reads back the rotation.
 */
package app.camera;

import android.graphics.Matrix;

/**
 * Frame info fixed when it is made: tags, timestamp and rotation.
 */
public final class ImmutableFrameInfo implements FrameInfo {
    public final androidx.camera.core.impl.a1_2 tags;
    public final long timestamp;
    public final int rotationDegrees;

    public ImmutableFrameInfo(androidx.camera.core.impl.a1_2 tags, long timestamp, int rotationDegrees, Matrix transform) {
        this.tags = tags;
        this.timestamp = timestamp;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Returns the rotation in degrees exactly as it was passed in.
     */
    @Override
    public int a() {
        return rotationDegrees;
    }
}
