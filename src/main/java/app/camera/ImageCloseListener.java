package app.camera;

/**
 * Told when a frame is closed.
 */
public interface ImageCloseListener {
    void onImageClose(ImageProxy image);
}
