// Stand-in for CameraX ImageReaderProxy: a reader of camera frames (see g0_2).
package androidx.camera.core.impl;

public interface ImageReaderProxy extends g0_2 {
}
