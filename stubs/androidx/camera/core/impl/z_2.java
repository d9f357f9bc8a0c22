// Stand-in for CameraX ImageAnalysisConfig: the options of an image analysis use case.
package androidx.camera.core.impl;

public final class z_2 implements d1_2 {
    /** Backpressure strategy: 0 keeps only the latest frame, 1 blocks the producer. */
    public static final c_2 b = new c_2("imageAnalysis.backpressureStrategy");
    /** How many frames may be queued with strategy 1. */
    public static final c_2 c = new c_2("imageAnalysis.imageQueueDepth");
    /** An ImageReaderProxyProvider that makes the analysis reader; none means a platform reader. */
    public static final c_2 d = new c_2("imageAnalysis.imageReaderProxyProvider");
    /** Output format: 1 YUV_420_888, 2 RGBA_8888. */
    public static final c_2 e = new c_2("imageAnalysis.outputImageFormat");
    /** Overrides the camera's one-pixel-shift quirk when set. */
    public static final c_2 f = new c_2("imageAnalysis.onePixelShiftEnabled");
    /** Whether output frames are rotated upright. */
    public static final c_2 g = new c_2("imageAnalysis.outputImageRotationEnabled");

    private final o0 config;

    public z_2(o0 config) {
        this.config = config;
    }

    @Override
    public v_2 q() {
        return config;
    }
}
