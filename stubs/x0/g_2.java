// Stand-in for androidx ContextCompat: permission checks and the main-thread executor.
package x0;

import android.content.Context;
import android.os.Process;

import java.util.concurrent.Executor;

public final class g_2 {
    private g_2() {
    }

    /** PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1). */
    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }

    public static Executor d(Context context) {
        return context.getMainExecutor();
    }
}
