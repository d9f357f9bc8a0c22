package app.camera;

/**
 * The info a frame carries from the camera.
 */
public interface FrameInfo extends ImageInfo {
}
