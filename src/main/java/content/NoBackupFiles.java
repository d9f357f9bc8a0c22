package content;

import android.content.Context;

import java.io.File;

/**
 * The directory whose files are left out of backups.
 */
public final class NoBackupFiles {

    private NoBackupFiles() {
    }

    public static File noBackupDir(Context context) {
        return context.getNoBackupFilesDir();
    }
}
