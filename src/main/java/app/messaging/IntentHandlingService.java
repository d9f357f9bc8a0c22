package app.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that handles each start intent as a task and stops itself once the last task is
 * finished.
 */
public abstract class IntentHandlingService extends Service {
    /**
     * The start mode onStartCommand returns: redeliver the intent if the process dies.
     */
    public static final int startMode = START_REDELIVER_INTENT;

    private int runningTasks;
    private int lastStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (this) {
            lastStartId = startId;
            runningTasks++;
        }
        return startMode;
    }

    public final void finishTask(Intent intent) {
        synchronized (this) {
            runningTasks--;
            if (runningTasks == 0) {
                stopSelfResult(lastStartId);
            }
        }
    }
}
