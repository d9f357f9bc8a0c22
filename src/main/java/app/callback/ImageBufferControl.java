package app.callback;

import app.camera.ImageFrame;

/**
 * Keeps recent frames so a still capture can reuse one (zero shutter lag).
 */
public interface ImageBufferControl {
    void addConfig(androidx.camera.core.impl.t0_2 builder);

    boolean isDisabledByConfig();

    boolean isDisabledByFlash();

    void setDisabledByConfig(boolean disabled);

    void setDisabledByFlash(boolean disabled);

    /** Hands a frame back for reprocessing; false when it is not taken. */
    boolean enqueueImage(ImageFrame image);

    /** The newest buffered frame, or null. */
    ImageFrame dequeueImage();
}
