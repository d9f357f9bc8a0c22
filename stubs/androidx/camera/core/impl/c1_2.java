// Stand-in for CameraX UseCaseConfig.Builder: builds a use case's config from its options.
package androidx.camera.core.impl;

public interface c1_2 {
    d1_2 b();
}
