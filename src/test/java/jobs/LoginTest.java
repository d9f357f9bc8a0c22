package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.Oauth2WebActivity;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import app.network.T4Command;
import app.remote.callbacks.ClientCredentials;
import app.remote.callbacks.T4ID;

import host.AppTest;
import host.Backend;
import host.StartApp;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import server.T4Server;

/**
 * Log in: the login screen's web login (OAuth2 in a web view) and the routing after it, the
 * renewal of an expired session (remember-me), Google sign-in, the privacy policy; log out.
 * Robolectric's web view loads no pages: the test does what the page does (fetches the authorize
 * address the activity loads, sends the stand-in's login form) and hands the address the page
 * redirects to to the activity's own web view client, as the web view would.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {
    private static int users;
    private final T4Server server = Backend.get();

    /** A new active account of the backend stand-in, its name beginning with the prefix. */
    static String newUser(String prefix) {
        String user = prefix + (++users) + "-" + System.nanoTime() + "@example.com";
        Backend.get().addUser(user, "Secret-1");
        return user;
    }

    /** The stand-in's login page the web view shows: its form sent with the fields; returns where the page redirects. */
    static String submitForm(Oauth2WebActivity web, String fields) throws Exception {
        String page = shadowOf((WebView) web.findViewById(R.id.oauth2_webview)).getLastLoadedUrl();
        String html = new String(new URL(page).openStream().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder form = new StringBuilder(fields);
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\">").matcher(html);
        while (hidden.find())
            form.append('&').append(hidden.group(1)).append('=').append(URLEncoder.encode(hidden.group(2).replace("&quot;", "\""), "UTF-8"));
        Matcher action = Pattern.compile("action=\"([^\"]*)\"").matcher(html);
        assertTrue(html, action.find());
        HttpURLConnection post = (HttpURLConnection) new URL(action.group(1)).openConnection();
        post.setInstanceFollowRedirects(false);
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /** The login button: the web login screen it opens for its result. */
    static Oauth2WebActivity webPage(LoginActivity login) {
        login.findViewById(R.id.loginButton).performClick();
        shadowOf(login).getNextStartedActivityForResult();
        return (Oauth2WebActivity) StartApp.open(shadowOf(login).getNextStartedActivity());
    }

    /** The web page redirects (or would load) the address: the web view asks the activity's client. */
    static void navigate(Oauth2WebActivity web, String url) {
        WebView view = web.findViewById(R.id.oauth2_webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** Logs in on the web page; the web screen's result goes back to the login screen. */
    static void signIn(LoginActivity login, String user) throws Exception {
        Oauth2WebActivity web = webPage(login);
        navigate(web, submitForm(web, "username=" + URLEncoder.encode(user, "UTF-8") + "&password=Secret-1"));
        waitFor(web::isFinishing);
        shadowOf(login).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
    }

    /** Logs in; returns the screen the login screen opens then. */
    static Intent logIn(LoginActivity login, String user) throws Exception {
        signIn(login, user);
        return next(login);
    }

    static Intent next(Activity from) {
        return AccountTest.next(from);
    }

    /** Settings from the main screen's menu, its logout row, the confirmation: returns the login screen it leads to. */
    static LoginActivity logOut(Activity main) {
        shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.action_settings, 0);
        SettingsActivity settings = (SettingsActivity) StartApp.open(shadowOf(main).getNextStartedActivity());
        SettingsTest.row(settings, "logout").performClick();
        HistoryTest.answer(DialogInterface.BUTTON_POSITIVE);
        return (LoginActivity) StartApp.open(next(settings));
    }

    @Test
    public void logInOnTheWebPage() throws Exception {
        String user = newUser("login");
        Intent next = logIn((LoginActivity) StartApp.launch(), user);
        // the user's first start on this device: the main screen looks for tokens to bring over
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("migrateDevice", next.getAction());
        assertEquals(user, ConfigStore.getUserLogged());
        assertNotNull(ConfigStore.getConfig("sessionToken")); // remember-me data, from the refresh token
    }

    @Test
    public void logOut() throws Exception {
        String user = newUser("login");
        LoginActivity login = logOut(StartApp.open(logIn((LoginActivity) StartApp.launch(), user)));
        assertNull(ConfigStore.getUserLogged());
        assertNull(ConfigStore.getSessionKey());
        // the next login (its QR certificate request sends the stored certificate ids ciphered and
        // reads the ciphered reply) opens the main screen: the first start is over
        Intent next = logIn(login, user);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getAction());
    }

    @Test
    public void firstLoginFetchesTheServicesOfStoredTokensLaterOneContinuesAnEnrolment() throws Exception {
        // a session of the user (the app's login call) and a token stored on the device
        String user = HistoryTest.login("route");
        String uid = server.addToken(user, "Bank", 30, "SHA256", 0);
        AtomicReference<List<T4Token>> pending = new AtomicReference<>();
        T4Token.getPendingTokenList((r, tokens) -> pending.set((List<T4Token>) tokens));
        waitFor(() -> pending.get() != null);
        pending.get().get(0).save();
        // the login screen, as the app opens it when the session can't be renewed
        LoginActivity login = (LoginActivity) StartApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isLogout", true));
        Intent next = logIn(login, user);
        assertEquals("migrateDevice", next.getAction());
        assertEquals("Bank", T4Token.findAll().get(0).getService().serviceLabel);

        // after a logout, a login with an enrolment of the user under way continues it
        login = logOut(StartApp.open(next));
        EnrollInfo enrolment = new EnrollInfo();
        enrolment.deviceId = "enroll";
        enrolment.username = user;
        enrolment.description = uid;
        enrolment.save();
        assertEquals(EnrollDetailsActivity.class.getName(), logIn(login, user).getComponent().getClassName());
    }

    @Test
    public void webLoginErrors() throws Exception {
        LoginActivity login = (LoginActivity) StartApp.launch();
        // the user cancels on the page, which redirects with an error: a dialog offers to try again or give up
        Oauth2WebActivity web = webPage(login);
        navigate(web, submitForm(web, "cancel=Cancel"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(web.getString(R.string.login_error_oauth2_msg), shadowOf(dialog).getMessage());
        HistoryTest.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(web.isFinishing());

        // a code the server did not issue: the token endpoint refuses it; trying again reloads the page
        web = webPage(login);
        WebView view = web.findViewById(R.id.oauth2_webview);
        view.loadUrl("about:blank");
        navigate(web, web.redirectUri + "?code=0123456789");
        // the web view's call returns while the code is exchanged: the app waits, with its spinner
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(web.getString(R.string.login_error_oauth2_msg), shadowOf(dialog).getMessage());
        HistoryTest.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.authUrl, shadowOf(view).getLastLoadedUrl());
        assertFalse(web.isFinishing());

        // the user's details can't be had: the login screen says the login failed
        server.refuseNext("retrieveUserInfo", -32603, "Internal error");
        signIn(login, newUser("login"));
        assertEquals(login.getString(R.string.login_error_oauth2_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void rememberMeRenewsAnExpiredSessionOrSendsToLogin() throws Exception {
        String user = newUser("login");
        Intent main = logIn((LoginActivity) StartApp.launch(), user);
        String key = ConfigStore.getSessionKey();
        // the session times out: the main screen's call is refused, the remember-me data log in again and the call is resent
        server.expireSessions(user, false);
        Activity screen = StartApp.open(new Intent(main));
        waitFor(() -> !key.equals(ConfigStore.getSessionKey()));
        waitFor(() -> ((MainActivity) screen).progressDialog == null);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // the remember-me data are no longer valid either: the session-expired broadcast leads to the login screen
        server.expireSessions(user, true);
        Activity again = StartApp.open(new Intent(main));
        Intent login = next(again);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isLogout", false));
    }

    @Test
    public void googleSignInShownWhenConfiguredReportsNoAccount() throws Exception {
        assertEquals(View.GONE, StartApp.launch().findViewById(R.id.googleButton).getVisibility());

        // a deployment whose SDK settings name a Google configuration
        Field configs = ClientCredentials.class.getDeclaredField("configs");
        configs.setAccessible(true);
        ((Map<String, String>) configs.get(T4ID.getSdkSession())).put("Google", "enabled");
        LoginActivity login = (LoginActivity) StartApp.launch();
        View google = login.findViewById(R.id.googleButton);
        assertEquals(View.VISIBLE, google.getVisibility());
        google.performClick();
        assertFalse(login.loginButton.isEnabled());
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity hub = StartApp.open(signIn);
        shadowOf(login).receiveResult(signIn, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertTrue(login.loginButton.isEnabled());
        assertNull(ConfigStore.getUserLogged());
    }

    @Test
    public void commandToAServerThatNeverAnswersEndsInAnError() throws Exception {
        Backend.get();
        // the server takes the connection (its backlog) and never answers
        try (ServerSocket silent = new ServerSocket(0)) {
            Future<ServiceResponse> reply = Executors.newSingleThreadExecutor().submit(() -> T4Command.sendCommand(
                    "http://localhost:" + silent.getLocalPort() + "/", "getTokenStatus", new JSONObject(), null, 500, false));
            assertEquals(-106, (int) reply.get(20, TimeUnit.SECONDS).statusCode);
        }
    }

    @Test
    public void privacyPolicyLinkOpensTheConfiguredAddress() {
        LoginActivity login = (LoginActivity) StartApp.launch();
        TextView policy = login.findViewById(R.id.loginPrivacyPolicy);
        ClickableSpan[] links = ((Spanned) policy.getText()).getSpans(0, policy.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(policy);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(login.getString(R.string.t4id_privacy_policy_url), page.getDataString());
    }
}
