// Stand-in for CameraX UseCaseConfigFactory.CaptureType: the kinds of use case.
package androidx.camera.core.impl;

public enum UseCaseConfigFactory$CaptureType {
    IMAGE_CAPTURE,
    PREVIEW,
    IMAGE_ANALYSIS
}
