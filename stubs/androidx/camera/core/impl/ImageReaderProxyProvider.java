// Stand-in for CameraX ImageReaderProxyProvider: makes the reader an image analysis reads from.
package androidx.camera.core.impl;

public interface ImageReaderProxyProvider {
    ImageReaderProxy a(int width, int height, int format, int maxImages);
}
