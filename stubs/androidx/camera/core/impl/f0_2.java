// Stand-in for CameraX ImageReaderProxy.OnImageAvailableListener: told when a reader has a frame.
package androidx.camera.core.impl;

public interface f0_2 {
    void f(g0_2 reader);
}
