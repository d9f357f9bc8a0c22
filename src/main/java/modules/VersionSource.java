package modules;

import android.content.Context;

/**
 * Reports the versions of a dynamically loaded module: the one bundled with the app and the one
 * the platform services offer (0 when there is none).
 */
public interface VersionSource {
    int getLocalVersion(Context context, String moduleId);

    int getRemoteVersion(Context context, String moduleId, boolean forceStaging);
}
