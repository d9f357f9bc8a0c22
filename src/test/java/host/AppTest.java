package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.syvoto.time4eid.app.Time4eIDApp;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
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
        waitFor(AppTest::settled); // replies still on their way
        T4ID.sdkSession = null;
        Time4eIDApp.cachedName = null;
        com.syvoto.time4eid.app.activity.DeviceInsertCodeActivity.pendingCode = null;
        com.syvoto.time4eid.app.activity.DeviceInsertCodeActivity.instance = null;
        com.syvoto.time4eid.app.activity.HistoryActivity.instance = null;
        com.syvoto.time4eid.app.activity.HistoryActivity.pendingLoads = 0;
        com.syvoto.time4eid.sdk.v2.models.T4Token.dynamicAuthInfosByToken.clear();
    }

    /**
     * This test's session (built from the settings when the app starts) gets a licence that allows
     * tokens without PIN; the next test's session reads the settings again.
     */
    public static void allowTokensWithoutPin() {
        try {
            Field allow = app.remote.callbacks.ClientCredentials.class.getField("allowNoPinProtection");
            allow.setAccessible(true);
            allow.setBoolean(T4ID.getSdkSession(), true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * No request under way and nothing left for the main looper. The app's requests are AsyncTasks,
     * which run one after the other on AsyncTask's serial executor: it holds the task that runs (its
     * reply is posted to the main looper before the next one starts) and those waiting.
     */
    public static boolean settled() {
        Executor serial = AsyncTask.SERIAL_EXECUTOR;
        synchronized (serial) {
            try {
                Field active = serial.getClass().getDeclaredField("mActive"), waiting = serial.getClass().getDeclaredField("mTasks");
                active.setAccessible(true);
                waiting.setAccessible(true);
                if (active.get(serial) != null || !((Collection<?>) waiting.get(serial)).isEmpty()) {
                    return false;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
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
