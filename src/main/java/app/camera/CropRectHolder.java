package app.camera;

/**
 * What is known about a frame beside its pixels.
 */
public interface CropRectHolder {
    /** Degrees the frame must be turned clockwise to stand upright. */
    int a();
}
