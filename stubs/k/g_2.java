// Stand-in for ML Kit's log task (kind 3: log one vision event). Events go to the Android log,
// since there is no Firelog service here.
package k;

import android.util.Log;

import com.google.android.gms.internal.mlkit_vision_common.ra;
import com.google.android.gms.internal.mlkit_vision_common.zziv;

public final class g_2 implements Runnable {
    public final ra logger;
    public final h7.a_2 event;
    public final zziv name;
    public final String version;

    public g_2(ra logger, h7.a_2 event, zziv name, String version, int kind) {
        this.logger = logger;
        this.event = event;
        this.name = name;
        this.version = version;
    }

    @Override
    public void run() {
        Log.d("MlKit", logger.g + " " + version + " " + name + " " + event.a.c);
    }
}
