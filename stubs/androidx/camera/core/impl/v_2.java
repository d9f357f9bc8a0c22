// Stand-in for CameraX Config: a read-only set of options.
package androidx.camera.core.impl;

import java.util.Set;

public interface v_2 {
    /** The value of option; IllegalArgumentException when it is not set. */
    Object u(c_2 option);

    /** The options that are set. */
    Set x();

    /** The priority the option was set with. */
    int N(c_2 option);

    /** The value of option, or fallback when it is not set. */
    Object O(c_2 option, Object fallback);
}
