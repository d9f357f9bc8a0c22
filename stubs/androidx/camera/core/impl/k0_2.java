// Stand-in for CameraX MutableConfig: a config whose options can be set.
package androidx.camera.core.impl;

public interface k0_2 extends v_2 {
    void k(c_2 option, Object value);

    void g(c_2 option, int priority, Object value);
}
