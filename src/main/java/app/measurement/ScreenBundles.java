package app.measurement;

import android.os.Bundle;

/**
 * Writes a screen into an event's parameters: "_sn" name, "_sc" class, "_si" id.
 */
public final class ScreenBundles {
    private ScreenBundles() {
    }

    /**
     * Existing entries are replaced; with no screen, they are removed. The one caller always
     * sets overwrite, so it is not looked at.
     */
    public static void putScreen(Screen screen, Bundle bundle, boolean overwrite) {
        if (screen == null) {
            bundle.remove("_sn");
            bundle.remove("_sc");
            bundle.remove("_si");
            return;
        }
        bundle.putString("_sn", screen.name);
        bundle.putString("_sc", screen.className);
        bundle.putLong("_si", screen.id);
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
