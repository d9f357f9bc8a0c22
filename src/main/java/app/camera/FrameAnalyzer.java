package app.camera;

/**
 * The app's analyzer of camera frames. It closes each frame when it is done with it.
 */
public interface FrameAnalyzer {
    void analyze(SizedImageProxy image);

    /** Told when the use case's config changed; nothing to do by default. */
    default void update() {
    }
}
