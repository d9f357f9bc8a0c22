// Stand-in for CameraX MutableOptionsBundle: an options bundle that can be written.
package androidx.camera.core.impl;

public class l0_2 extends o0 implements k0_2 {
    /** An empty bundle. */
    public static l0_2 c() {
        return new l0_2();
    }

    /** A writable copy of config. */
    public static l0_2 d(v_2 config) {
        l0_2 bundle = new l0_2();
        for (Object option : config.x()) {
            bundle.g((c_2) option, config.N((c_2) option), config.u((c_2) option));
        }
        return bundle;
    }

    @Override
    public void k(c_2 option, Object value) {
        g(option, OPTIONAL, value);
    }

    @Override
    public void g(c_2 option, int priority, Object value) {
        values.put(option, value);
        priorities.put(option, priority);
    }
}
