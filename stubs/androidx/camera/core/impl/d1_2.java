// Stand-in for CameraX UseCaseConfig: a use case's options, read through its bundle q().
package androidx.camera.core.impl;

import java.util.Set;

public interface d1_2 extends v_2 {
    /** The name a use case is known by. */
    c_2 TARGET_NAME = new c_2("target.name");
    /** The format of the frames the use case takes in, an ImageFormat value. */
    c_2 INPUT_FORMAT = new c_2("imageInput.inputFormat");

    v_2 q();

    @Override
    default Object u(c_2 option) {
        return q().u(option);
    }

    @Override
    default Set x() {
        return q().x();
    }

    @Override
    default int N(c_2 option) {
        return q().N(option);
    }

    @Override
    default Object O(c_2 option, Object fallback) {
        return q().O(option, fallback);
    }
}
