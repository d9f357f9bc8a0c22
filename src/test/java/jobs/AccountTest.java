/*
 * Drives account creation and activation through the app's screens against the test server. The
 * registration and activation screens are started by name with open. Links arrive either through
 * the clipboard at start or as a VIEW intent to RegSchemaT4idActivity. The server is then asked
 * whether a pending activation link is still there. Results can come after the click, so the
 * helpers wait with waitFor on something visible: the progress layout, a toast or a next started
 * activity. The activation screen reads its account from a saved EnrollInfo, which
 * activationScreen writes before opening it.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.ActivateUserActivity;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity;
import com.syvoto.time4eid.app.activity.RegistrationActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;

import host.AppTest;
import host.Backend;
import host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.T4Server;

/**
 * The account: create it on the registration screen, activate it from the e-mailed link, or with a
 * password chosen on the activation screen. Nothing in the app opens those two screens (see the
 * report): they are opened by their names, the activation screen with the enrolment data it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
    private static int users;
    private final T4Server server = Backend.get();

    static String newName() {
        return "account" + (++users) + "-" + System.nanoTime() + "@example.com";
    }

    /**
     * String.valueOf turns a missing toast into the text "null", so equals and contains on the
     * result never throw.
     */
    static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Nothing in the app opens the account screens: the host starts them by name. */
    static <T extends Activity> T open(Class<T> screen) {
        // StartApp.start throws a SecurityException for an activity the manifest does not export.
        // These screens must stay exported for the tests to open them.
        return screen.cast(StartApp.start(screen.getName()));
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Fills in the registration form and sends it; waits until the screen shows the form or the confirmation again. */
    static void register(RegistrationActivity screen, String user, String password) {
        // Cleared first so a toast left by the previous attempt cannot satisfy the caller's next
        // assertion.
        ShadowToast.reset();
        type(screen, R.id.loginUsername, user);
        type(screen, R.id.loginPassword, password);
        screen.findViewById(R.id.registrationButton).performClick();
        // Returns once the progress layout is not visible. That is also the case when the form's
        // own checks stopped the send.
        waitFor(() -> screen.progressLayout.getVisibility() != View.VISIBLE);
    }

    /** Opens a link as the app gets it when it was tapped. */
    static Activity link(String uri) {
        // The intent names RegSchemaT4idActivity explicitly, as a tapped link would resolve to it,
        // and carries the URI as its data.
        return StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClass(RuntimeEnvironment.getApplication(), RegSchemaT4idActivity.class));
    }

    static Intent next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // peek leaves the intent queued so get can then remove it. The wait is there because a
        // screen may start the next activity only after a background reply.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void createAccount() {
        String user = newName();
        RegistrationActivity screen = open(RegistrationActivity.class);
        register(screen, user, "Secret-12");
        assertEquals(View.VISIBLE, screen.confirmLayout.getVisibility());
        // After a successful send the confirmation layout shows, and the server now holds an
        // activation link for the user.
        assertTrue(server.activationLink(user) != null);

        screen.findViewById(R.id.resendButton).performClick();
        // The resend reply is shown as a toast with the confirmation title. It comes after the
        // request, hence the wait.
        waitFor(() -> toast().equals(screen.getString(R.string.registration_confirm_title)));
    }

    @Test
    public void registrationChecksTheFormThenShowsTheServersRefusal() {
        RegistrationActivity screen = open(RegistrationActivity.class);
        String user = newName();
        // Form checks come first: an empty e-mail and then an empty password are each reported by
        // toast.
        register(screen, "", "Secret-12");
        assertEquals(screen.getString(R.string.registration_email_missing), toast());
        register(screen, user, "");
        assertEquals(screen.getString(R.string.registration_password_missing), toast());
        // each rule of the password: lower case, upper case, digit, another character, 8 or more
        for (String weak : new String[]{"SECRET-12", "secret-12", "Secret-ab", "Secret123", "Se-1234"}) {
            register(screen, user, weak);
            // The weak password is the assertion's message, so a failure names the case that got
            // through. None of them may leave an activation link on the server.
            assertEquals(weak, screen.getString(R.string.login_password_check), toast());
        }
        assertNull(server.activationLink(user));
        assertEquals(View.VISIBLE, screen.registrationLayout.getVisibility());

        String active = newName();
        // An active account and a pending one are refused with different toasts, so the screen
        // tells these two server answers apart.
        server.addUser(active, "Secret-12");
        register(screen, active, "Secret-12");
        assertEquals(screen.getString(R.string.registration_error_duplicate_login), toast());
        String pending = newName();
        server.addPendingUser(pending);
        register(screen, pending, "Secret-12");
        assertEquals(screen.getString(R.string.registration_account_exists_not_active), toast());
        // refuseNext makes the server's next createAccount fail with this code and message. Code
        // 514 maps to the password error, and -32603 gets the generic error.
        server.refuseNext("createAccount", 514, "The password does not meet the requirements");
        register(screen, user, "Secret-12");
        assertEquals(screen.getString(R.string.registration_error_password), toast());
        server.refuseNext("createAccount", -32603, "Internal error");
        register(screen, user, "Secret-12");
        assertEquals(screen.getString(R.string.registration_error_generic), toast());
        // After the refusals the form is still shown, not the confirmation.
        assertEquals(View.VISIBLE, screen.registrationLayout.getVisibility());
    }

    @Test
    public void activateFromTheEmailedLink() {
        String user = newName();
        String link = server.addPendingUser(user);
        // copied from the e-mail: the app's start finds it on the clipboard
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", link));
        // The launcher starts RegSchemaT4idActivity for the clipboard link. Opening that intent
        // activates the account, logs the user in, starts MainActivity and uses up the server's
        // link.
        Activity screen = StartApp.open(next(StartApp.launcher()));
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals(user, ConfigStore.getUserLogged());
        assertNull(server.activationLink(user));
    }

    @Test
    public void activationLinkWithoutIdOrWithAnUnknownOne() {
        Activity screen = link("t4id://link?op=activation");
        // A link without an id is refused on the device, with the session-key toast, and leads to
        // login.
        assertEquals(screen.getString(R.string.registration_error_sessionKeyNull), toast());
        assertEquals(LoginActivity.class.getName(), next(screen).getComponent().getClassName());

        Activity unknown = link("t4id://link?op=activation&id=0123456789abcdef");
        assertEquals(LoginActivity.class.getName(), next(unknown).getComponent().getClassName());
        // An id the server has no pending account for is refused by the server; its message
        // appears in the toast and no user is stored.
        assertTrue(toast(), toast().contains("Activation link not valid"));
        assertNull(ConfigStore.getUserLogged());
    }

    /** The activation screen of an enrolling user: the account and its link id as an enrolment stores them. */
    static ActivateUserActivity activationScreen(String user, String link) {
        EnrollInfo info = new EnrollInfo();
        info.deviceId = "enroll";
        info.username = user;
        // The token is the id parameter of the server's activation link, e.g. abc from
        // ...?op=activation&id=abc.
        info.token = Uri.parse(link).getQueryParameter("id");
        // Saved before open because the screen reads the enrolment when it is created; without it
        // the screen shows the invalid-info state checked in activationScreenChecks.
        info.save();
        return open(ActivateUserActivity.class);
    }

    static void activate(ActivateUserActivity screen, String password, String confirm) {
        type(screen, R.id.loginPassword, password);
        type(screen, R.id.loginConfirmPassword, confirm);
        screen.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void activateWithAChosenPassword() {
        String user = newName();
        ActivateUserActivity screen = activationScreen(user, server.addPendingUser(user));
        activate(screen, "Secret-12", "Secret-12");
        // the account's pending token is enrolled next
        assertEquals(EnrollDetailsActivity.class.getName(), next(screen).getComponent().getClassName());
        assertEquals(user, ConfigStore.getUserLogged());
        assertNull(server.activationLink(user));
        // A successful activation also logs the user in and stores loginRememberMe in the config
        // as the string "true".
        assertEquals("true", ConfigStore.getConfig("loginRememberMe"));
    }

    @Test
    public void activationScreenChecks() {
        // Opened before any EnrollInfo is saved, so the screen has no account to activate and
        // keeps its button disabled.
        ActivateUserActivity invalid = open(ActivateUserActivity.class);
        assertEquals(invalid.getString(R.string.enrollment_invalid_info), ((TextView) invalid.findViewById(R.id.activateUserMessage)).getText().toString());
        assertFalse(invalid.findViewById(R.id.loginButton).isEnabled());

        String user = newName();
        ActivateUserActivity screen = activationScreen(user, server.addPendingUser(user));
        // Each row holds a password, its confirmation and the expected toast. An empty
        // confirmation gives the same toast as an empty password.
        String[][] cases = {
                {"", "", screen.getString(R.string.error_login_empty_password)},
                {"secret-12", "secret-12", screen.getString(R.string.login_password_check)},
                {"Secret-12", "", screen.getString(R.string.error_login_empty_password)},
                {"Secret-12", "Secret-13", screen.getString(R.string.error_passwords_different)}};
        for (String[] c : cases) {
            activate(screen, c[0], c[1]);
            // The pair is the failure message, naming the row that broke.
            assertEquals(c[0] + "/" + c[1], c[2], toast());
        }
        // Marking every network disconnected makes the screen stop before any request. No progress
        // dialog is created, and the pending link stays on the server.
        for (NetworkInfo network : ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        activate(screen, "Secret-12", "Secret-12");
        assertEquals(screen.getString(R.string.not_connected), toast());
        assertNull(screen.progressDialog);
        assertTrue(server.activationLink(user) != null);
    }
}
