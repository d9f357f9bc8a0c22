package cameraconfig;

import androidx.camera.core.impl.c_2;
import androidx.camera.core.impl.l0_2;
import androidx.camera.core.impl.v_2;

/**
 * Reads and merges camera configs.
 */
public final class ConfigUtils {
    private ConfigUtils() {
    }

    /** The option's value in config, or fallback when it is not set. */
    public static Object retrieveOption(v_2 config, c_2 option, Object fallback) {
        return config.O(option, fallback);
    }

    /** base with the options of extended laid over it; either may be null. */
    public static v_2 mergeConfigs(v_2 extended, v_2 base) {
        if (extended == null && base == null) {
            return null;
        }
        l0_2 merged = base != null ? l0_2.d(base) : l0_2.c();
        if (extended != null) {
            for (Object option : extended.x()) {
                merged.g((c_2) option, extended.N((c_2) option), extended.u((c_2) option));
            }
        }
        return merged;
    }
}
