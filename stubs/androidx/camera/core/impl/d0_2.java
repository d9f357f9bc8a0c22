// Stand-in for CameraX ImageOutputConfig: the output options shared by the use cases.
package androidx.camera.core.impl;

public final class d0_2 {
    /** Target aspect ratio: 0 for 4:3, 1 for 16:9. */
    public static final c_2 W = new c_2("imageOutput.targetAspectRatio");
    /** Target rotation, a Surface.ROTATION_* value. */
    public static final c_2 a0_3 = new c_2("imageOutput.targetRotation");
    /** The rotation the app asked for, a Surface.ROTATION_* value. */
    public static final c_2 b0 = new c_2("imageOutput.appTargetRotation");
    /** Target resolution, a Size. */
    public static final c_2 c0 = new c_2("imageOutput.targetResolution");

    private d0_2() {
    }
}
