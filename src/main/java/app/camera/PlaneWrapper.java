package app.camera;

import android.media.Image;

import java.nio.ByteBuffer;

/**
 * One plane of a frame, read from the platform image's plane.
 */
public final class PlaneWrapper {
    public final Image.Plane plane;
    public final int kind;

    public PlaneWrapper(Image.Plane plane, int kind) {
        this.plane = plane;
        this.kind = kind;
    }

    public ByteBuffer getBuffer() {
        return plane.getBuffer();
    }

    public int getRowStride() {
        return plane.getRowStride();
    }

    public int getPixelStride() {
        return plane.getPixelStride();
    }
}
