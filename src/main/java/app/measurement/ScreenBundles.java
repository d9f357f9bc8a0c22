package app.measurement;

import android.os.Bundle;

/**
 * Writes a screen into an event's parameters: "_sn" name, "_sc" class, "_si" id.
 */
public final class ScreenBundles {
    private ScreenBundles() {
    }

    /**
     * Existing entries are replaced only when overwrite is set; with no screen and overwrite
     * set, they are removed.
     */
    public static void putScreen(Screen screen, Bundle bundle, boolean overwrite) {
        if (screen == null) {
            if (overwrite) {
                bundle.remove("_sn");
                bundle.remove("_sc");
                bundle.remove("_si");
            }
            return;
        }
        if (overwrite || !bundle.containsKey("_sn")) {
            bundle.putString("_sn", screen.name);
        }
        if (overwrite || !bundle.containsKey("_sc")) {
            bundle.putString("_sc", screen.className);
        }
        if (overwrite || !bundle.containsKey("_si")) {
            bundle.putLong("_si", screen.id);
        }
    }

    /**
     * A screen as events report it.
     */
    public static final class Screen {
        public final String name;
        public final String className;
        public final long id;

        public Screen(String name, String className, long id) {
            this.name = name;
            this.className = className;
            this.id = id;
        }
    }
}
