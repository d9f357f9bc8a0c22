package host;

import com.syvoto.time4eid.app.Time4eIDApp;

import org.junit.After;

import app.remote.callbacks.T4ID;

/**
 * Base of the app's tests. Robolectric gives each test a new application but keeps the app's
 * static state; a real start is a new process, so the process-wide state goes with each test.
 */
public abstract class AppTest {

    @After
    public void endProcess() {
        T4ID.sdkSession = null;
        Time4eIDApp.cachedName = null;
    }
}
