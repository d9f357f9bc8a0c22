// Stand-in for CameraX CaptureStage: one stage of a capture bundle and its capture config.
package androidx.camera.core.impl;

public final class u_2 {
    public final s_2 a;

    public u_2(s_2 config) {
        this.a = config;
    }
}
