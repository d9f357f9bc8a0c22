// Stand-in for CameraX ImageReaderProxy under its short name: a source of camera frames.
package androidx.camera.core.impl;

import android.view.Surface;

import java.util.concurrent.Executor;

import app.camera.ImageProxy;

public interface g0_2 {
    /** The newest frame, dropping older ones; null when there is none. */
    ImageProxy acquireLatestImage();

    /** The oldest frame; null when there is none. */
    ImageProxy acquireNextImage();

    void close();

    int getWidth();

    int getHeight();

    int getImageFormat();

    int getMaxImages();

    Surface getSurface();

    void setOnImageAvailableListener(f0_2 listener, Executor executor);

    void clearOnImageAvailableListener();

    default Surface d() {
        return getSurface();
    }

    default int i() {
        return getMaxImages();
    }

    default void l(f0_2 listener, Executor executor) {
        setOnImageAvailableListener(listener, executor);
    }
}
