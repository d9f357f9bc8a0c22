package modules;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * Looks up module versions. The local version is the MODULE_VERSION of the module's descriptor
 * class bundled with the app; the remote one would come from Google Play services, which serve
 * no modules here, so it is 0.
 */
public final class Availability {

    private Availability() {
    }

    public static int getLocalVersion(Context context, String moduleId) {
        try {
            Class<?> descriptor = context.getClassLoader().loadClass(
                    "com.google.android.gms.dynamite.descriptors." + moduleId + ".ModuleDescriptor");
            Field id = descriptor.getDeclaredField("MODULE_ID");
            Field version = descriptor.getDeclaredField("MODULE_VERSION");
            if (!moduleId.equals(id.get(null))) {
                return 0;
            }
            return version.getInt(null);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            return 0;
        }
    }

    public static int getRemoteVersion(Context context, String moduleId, boolean forceStaging) {
        // The services' module loader can't be reached from this app, so no version is known.
        return 0;
    }
}
