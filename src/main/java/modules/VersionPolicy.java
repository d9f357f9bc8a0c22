package modules;

import android.content.Context;

/**
 * Decides which copy of a module to load.
 */
public interface VersionPolicy {
    VersionCheck selectModule(Context context, String moduleId, VersionSource versionSource);
}
