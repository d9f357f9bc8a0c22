// Stand-in for CameraX CaptureConfig.OptionUnpacker: applies a config's options to a capture
// config builder.
package androidx.camera.core.impl;

public interface r_2 {
    void a(v_2 config, Object builder);
}
