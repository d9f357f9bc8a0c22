// Stand-in for a CameraX use case config that carries a capture option unpacker.
package androidx.camera.core.impl;

public interface a0_2 extends d1_2 {
    r_2 b();
}
