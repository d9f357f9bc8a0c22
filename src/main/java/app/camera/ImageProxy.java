package app.camera;

import android.media.Image;

/**
 * One camera frame. Closing it hands its buffer back to the reader it came from.
 */
public interface ImageProxy extends AutoCloseable {
    int getWidth();

    int getHeight();

    int getFormat();

    /** The platform image behind this frame, or null when there is none. */
    Image getImage();

    PlaneWrapper[] getPlanes();

    FrameInfo getFrameInfo();

    @Override
    void close();
}
