package permission;

import android.content.Context;
import android.os.Process;

/**
 * Whether this app holds a permission: 0 when granted, -1 when denied.
 */
public final class PermissionChecker {
    private PermissionChecker() {
    }

    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
