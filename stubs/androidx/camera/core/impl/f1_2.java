// Stand-in for CameraX UseCaseConfigFactory: the camera's default config for each kind of use case.
package androidx.camera.core.impl;

public interface f1_2 {
    v_2 a(UseCaseConfigFactory$CaptureType type, int captureMode);
}
