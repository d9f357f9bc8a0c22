package app.camera;

/**
 * The analyzer an analysis processor hands frames to.
 */
public interface ImageAnalyzer extends FrameAnalyzer {
}
