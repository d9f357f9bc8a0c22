package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvoto.time4eid.app.Time4eIDApp;

import java.util.function.BooleanSupplier;

import org.junit.After;

import app.remote.callbacks.T4ID;

/**
 * Base of the app's tests. Robolectric gives each test a new application but keeps the app's
 * static state; a real start is a new process, so the process-wide state goes with each test.
 */
public abstract class AppTest {

    @After
    public void endProcess() {
        waitFor(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle()); // replies still on their way
        T4ID.sdkSession = null;
        Time4eIDApp.cachedName = null;
        com.syvoto.time4eid.app.activity.DeviceInsertCodeActivity.pendingCode = null;
        com.syvoto.time4eid.app.activity.HistoryActivity.instance = null;
        com.syvoto.time4eid.app.activity.HistoryActivity.pendingLoads = 0;
        com.syvoto.time4eid.sdk.v2.models.T4Token.dynamicAuthInfosByToken.clear();
    }

    /**
     * Runs the main looper until the condition holds: the app's requests run on background
     * threads and hand their replies to the main thread. Fails after 20 seconds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
