/*
 * Drives the app's install-referrer handling by sending the store's INSTALL_REFERRER broadcast to
 * the app's own package. It then checks, through Robolectric's shadow of the application, which
 * activity the app starts. The referrer helper encodes a link the way these tests hand it to the
 * receiver. install sends the broadcast and idles the main looper, so the receiver's work is done
 * before the assertions read the started-activity queue.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.AppTest;
import host.StartApp;

/** The install referrer: the store hands the app a registration link, Base64 and URL encoded, once per process. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest extends AppTest {
    /**
     * The application whose started-activity queue every assertion reads; the broadcasts are
     * addressed to its package name.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void referrerOpensTheRegistrationLinkOnce() {
        String link = "t4id://registration?op=enroll&us=ref1%40example.com";
        install(referrer(link));
        // The referrer's decoded link becomes the registration screen's data, unchanged, so the
        // whole link string can be compared.
        Intent registration = shadowOf(app).getNextStartedActivity();
        assertEquals(RegSchemaT4idActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals(link, registration.getDataString());
        StartApp.open(registration);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("ref1@example.com", login.getStringExtra("registeredUser"));

        // A second referrer in the same process starts nothing even though its link is valid, so
        // only the first referrer is acted on.
        install(referrer("t4id://registration?op=enroll&us=ref2%40example.com"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void referrerThatIsNotALinkIsIgnored() {
        // A missing extra and a value that does not decode to a link both start nothing. They also
        // do not use up the single chance, since the valid referrer after them still opens the
        // registration screen.
        install(null);
        install("ab=cd");
        assertNull(shadowOf(app).getNextStartedActivity());
        install(referrer("t4id://registration?op=enroll&us=ref3%40example.com"));
        assertEquals(RegSchemaT4idActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static String referrer(String link) {
        // NO_WRAP keeps the Base64 on one line, and URL encoding then escapes the '+', '/' and '='
        // characters that Base64 output can contain.
        return URLEncoder.encode(Base64.encodeToString(link.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

    /** The store's broadcast after the install, with its "referrer" extra when given. */
    private void install(String referrer) {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        if (referrer != null) {
            intent.putExtra("referrer", referrer);
        }
        app.sendBroadcast(intent);
        // Runs the queued receiver work so that any started activity is recorded before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
