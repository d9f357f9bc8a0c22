package app.camera;

/**
 * A camera frame as the image buffer queue keeps it.
 */
public interface ImageFrame extends ImageProxy {
}
