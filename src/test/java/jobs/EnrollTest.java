package jobs;

import static jobs.AccountTest.toast;
import static jobs.AccountTest.type;
import static jobs.PushUser.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.EnrollInsertCodeActivity;
import com.syvoto.time4eid.app.activity.EnrollInsertPinActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.OtpActivity;
import com.syvoto.time4eid.app.activity.RegInsertPinActivity;
import com.syvoto.time4eid.app.activity.RegReviewActivity;
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity;
import com.syvoto.time4eid.sdk.v2.models.EnrollInfo;

import host.AppTest;
import host.Backend;
import host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.T4Server;

/** Enrolment: a pending service from the main screen's plus, a token by link, a certificate by link. */
@RunWith(RobolectricTestRunner.class)
public class EnrollTest extends AppTest {
    static final String PIN = "24680";
    /** The screen of the last enrolment, which asks the token's PIN for its OTP. */
    static Activity asking;

    static T4Server server() {
        return Backend.get();
    }

    /** A new active account, logged in through the app's login call. */
    static String login() {
        return HistoryTest.login("enroll");
    }

    static void click(Activity screen, int view) {
        screen.findViewById(view).performClick();
    }

    /** Waits for a new toast and returns its text. */
    static String nextToast(Runnable action) {
        int count = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > count);
        return toast();
    }

    /** The main screen's plus: the details of the first pending service. */
    static Activity plus() {
        Activity main = StartApp.launch();
        assertTrue(main instanceof MainActivity);
        shadowOf(main).clickMenuItem(R.id.action_plus);
        return next(main);
    }

    /**
     * A link of the service's e-mail, opened as the app's start opens a copied one (StartTest): its
     * screen with the link as data. It does its work and finishes.
     */
    static Activity openLink(String link) {
        return StartApp.open(new Intent(RuntimeEnvironment.getApplication(), RegSchemaT4idActivity.class).setData(Uri.parse(link)));
    }

    /** The screen a link leads to. */
    static Activity linkScreen(String link) {
        return next(openLink(link));
    }

    static String enrolLink(String user, String code, String uid) {
        return RuntimeEnvironment.getApplication().getString(R.string.t4id_root_url) + "/t4id?op=enroll&user=" + user
                + (code == null ? "" : "&otp=" + code) + "&ctx=" + uid;
    }

    /** Chooses and confirms the token's PIN; the seed and the activation follow. */
    static void choosePin(Activity pinScreen, String pin) {
        assertTrue(pinScreen instanceof EnrollInsertPinActivity);
        type(pinScreen, R.id.pinField, pin);
        type(pinScreen, R.id.confirmPinField, pin);
        click(pinScreen, R.id.confirmButton);
    }

    /** The app asks the token's PIN (PIN step over the screen); typed, with the keyboard's Done. */
    static void enterTokenPin(Activity screen) {
        waitFor(() -> screen.findViewById(R.id.pinCode) != null);
        PushUser.enterPin(screen, PIN);
    }

    /** A user with an active token enrolled from the main screen; the app then asks its PIN for the OTP. */
    static String[] enrolled() {
        String user = login();
        String uid = server().addToken(user, "Time4eID", 30, "SHA256", 0);
        Activity details = plus();
        click(details, R.id.confirmButton);
        Activity pin = next(details);
        choosePin(pin, PIN);
        waitFor(() -> pin.findViewById(R.id.pinCode) != null);
        assertEquals(Integer.valueOf(1), server().tokenStatus(uid));
        asking = pin;
        return new String[]{user, uid};
    }

    // ---- a pending service from the main screen ----

    @Test
    public void pendingServiceWithCodeBySmsAndPin() {
        String user = login();
        String uid = server().addToken(user, "Time4eID", 30, "SHA256", 1);
        Activity details = plus();
        assertTrue(details instanceof EnrollDetailsActivity);
        click(details, R.id.confirmButton);
        Activity code = next(details);
        assertTrue(code instanceof EnrollInsertCodeActivity);
        type(code, R.id.verificationCode, server().lastCode(user));
        click(code, R.id.confirmButton);
        Activity pin = next(code);
        choosePin(pin, PIN);
        enterTokenPin(pin);
        assertTrue(next(pin) instanceof OtpActivity);
        assertEquals(Integer.valueOf(1), server().tokenStatus(uid));
    }

    @Test
    public void detailsAndCodeScreenChecks() {
        String user = login();
        String uid = server().addToken(user, "Time4eID", 30, "SHA256", 2);
        Activity details = plus();
        type(details, R.id.serviceLabel, "");
        assertEquals(details.getString(R.string.new_service_insert_user_account), nextToast(() -> click(details, R.id.confirmButton)));
        assertNull(shadowOf(details).getNextStartedActivity());

        type(details, R.id.serviceLabel, "My account");
        click(details, R.id.confirmButton);
        Activity code = next(details);
        assertEquals(code.getString(R.string.new_service_resend_mail), ((TextView) code.findViewById(R.id.resendButton)).getText().toString());
        String empty = code.getString(R.string.new_service_insert_token_pin);
        assertEquals(empty, nextToast(() -> click(code, R.id.confirmButton)));
        assertEquals(empty, nextToast(() -> shadowOf(code).clickMenuItem(R.id.action_done)));
        TextView field = code.findViewById(R.id.verificationCode);
        assertEquals(empty, nextToast(() -> field.onEditorAction(EditorInfo.IME_ACTION_DONE)));
        assertNull(shadowOf(code).getNextStartedActivity());

        String first = server().lastCode(user);
        assertEquals(code.getString(R.string.new_service_resend_code_msg), nextToast(() -> click(code, R.id.resendButton)));
        assertFalse(first.equals(server().lastCode(user)));

        // a wrong code: the PIN is chosen, then the service refuses the seed
        field.setText("0");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Activity pin = next(code);
        assertEquals("Verification code not valid", nextToast(() -> choosePin(pin, PIN)));
        assertEquals(Integer.valueOf(-1), server().tokenStatus(uid));
    }

    @Test
    public void pinScreenChecks() {
        String user = login();
        // with no enrolment of the user under way the screen has nothing to ask for: it closes
        assertTrue(StartApp.open(new Intent(RuntimeEnvironment.getApplication(), EnrollInsertPinActivity.class)).isFinishing());
        server().addToken(user, "Time4eID", 30, "SHA256", 0);
        Activity details = plus();
        click(details, R.id.confirmButton);
        Activity pin = next(details); // no bearer: no code to enter
        assertTrue(pin instanceof EnrollInsertPinActivity);
        pinChecks(pin, 5);
    }

    /**
     * The checks of a screen that has a PIN of the length chosen and confirmed: no PIN, one digit
     * short, not confirmed, confirmed with another.
     */
    static void pinChecks(Activity pin, int length) {
        String digits = "123456789".substring(0, length), shorter = digits.substring(0, length - 1);
        assertEquals(pin.getString(R.string.otp_insert_pin), nextToast(() -> click(pin, R.id.confirmButton)));
        type(pin, R.id.pinField, shorter);
        assertEquals(pin.getString(R.string.token_pin_length_error, length), nextToast(() -> shadowOf(pin).clickMenuItem(R.id.action_done)));
        type(pin, R.id.pinField, digits);
        TextView confirm = pin.findViewById(R.id.confirmPinField);
        assertEquals(pin.getString(R.string.token_confirm_pin), nextToast(() -> confirm.onEditorAction(EditorInfo.IME_ACTION_DONE)));
        confirm.setText(shorter + (length + 1));
        assertEquals(pin.getString(R.string.token_pin_not_confirmed), nextToast(() -> click(pin, R.id.confirmButton)));
    }

    @Test
    public void servicesThatCannotBeEnrolled() {
        login();
        Activity main = StartApp.launch();
        assertEquals(main.getString(R.string.new_service_not_found), nextToast(() -> shadowOf(main).clickMenuItem(R.id.action_plus)));

        String user = login();
        server().addToken(user, "Time4eID", 30, "SHA256", 3);
        Activity app = plus();
        assertEquals("in-APP Service Token is not supported at the moment", nextToast(() -> click(app, R.id.confirmButton)));
        assertTrue(app.isFinishing());

        // a service without PIN protection: the licence allows none
        user = login();
        server().addService("Open service", 0, 4);
        String uid = server().addToken(user, "Open service", 30, "SHA256", 0);
        Activity open = plus();
        assertEquals(open.getString(R.string.error_fatal), nextToast(() -> click(open, R.id.confirmButton)));
        assertEquals(Integer.valueOf(-1), server().tokenStatus(uid));
    }

    @Test
    public void serviceWithoutPinEnrolsWhenTheLicenceAllowsIt() {
        allowTokensWithoutPin();
        String user = login();
        server().addService("Open service", 0, 4);
        String uid = server().addToken(user, "Open service", 30, "SHA256", 0);
        Activity open = plus();
        click(open, R.id.confirmButton);
        assertTrue(next(open) instanceof OtpActivity);
        assertEquals(Integer.valueOf(1), server().tokenStatus(uid));
    }

    // ---- a token by link ----

    @Test
    public void linkEnrolsItsToken() {
        String user = login();
        String uid = server().addToken(user, "Time4eID", 30, "SHA256", 1);
        Activity details = linkScreen(enrolLink(user, server().lastCode(user), uid));
        assertTrue(details instanceof EnrollDetailsActivity);
        click(details, R.id.confirmButton);
        Activity pin = next(details); // the code came with the link
        choosePin(pin, PIN);
        enterTokenPin(pin);
        assertTrue(next(pin) instanceof OtpActivity);
        assertEquals(Integer.valueOf(1), server().tokenStatus(uid));
    }

    @Test
    public void linkToATokenOnThisDevice() {
        // the activation did not go through: the link activates again, but has no PIN for it
        String user = login();
        String uid = server().addToken(user, "Time4eID", 30, "SHA256", 0);
        Activity details = plus();
        click(details, R.id.confirmButton);
        Activity pin = next(details);
        server().refuseNext("activateToken", 503, "Down for maintenance");
        assertEquals("Down for maintenance", nextToast(() -> choosePin(pin, PIN)));
        assertEquals(Integer.valueOf(10), server().tokenStatus(uid));
        assertEquals("Pin is empty for PIN protected token", nextToast(() -> openLink(enrolLink(user, null, uid))));

        // an active token: its OTP
        String[] active = enrolled();
        enterTokenPin(asking);
        assertTrue(next(asking) instanceof OtpActivity);
        assertTrue(linkScreen(enrolLink(active[0], null, active[1])) instanceof OtpActivity);
    }

    @Test
    public void linkForAnotherUserAsksToSwitch() {
        login();
        String other = "someone-" + System.nanoTime() + "@example.com";
        Activity main = linkScreen(enrolLink(other, null, "X"));
        assertTrue(main instanceof MainActivity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.error_enrollment_user_message, other), shadowOf(dialog).getMessage().toString());
    }

    // ---- a certificate by link ----

    /** The review of a certificate registration, opened by its link; accepting needs the box ticked. */
    static RegReviewActivity review(String link) {
        Activity review = linkScreen(link);
        assertTrue(String.valueOf(review), review instanceof RegReviewActivity);
        return (RegReviewActivity) review;
    }

    /** Accept; the page's script reads the box (the host's WebView runs none, so its answer is given). */
    static void accept(RegReviewActivity review, boolean ticked) {
        click(review, R.id.btnAccept);
        ShadowWebView web = shadowOf((WebView) review.findViewById(R.id.requestDescriptionWebView));
        assertEquals("document.getElementById('choice').checked", web.getLastEvaluatedJavascript());
        web.getLastEvaluatedJavascriptCallback().onReceiveValue(Boolean.toString(ticked));
    }

    static String rid(String link) {
        return Uri.parse(link).getQueryParameter("rid");
    }

    @Test
    public void certificateByLinkWithItsPin() {
        String[] token = enrolled();
        String link = server().addCertRegistration(token[0]);
        RegReviewActivity review = review(link);
        accept(review, true);
        enterTokenPin(review); // the token that signs the request
        Activity pin = next(review);
        assertTrue(pin instanceof RegInsertPinActivity);
        type(pin, R.id.pinField, "135790");
        type(pin, R.id.confirmPinField, "135790");
        click(pin, R.id.confirmButton);
        Activity main = next(pin);
        assertEquals(main.getString(R.string.registration_completed_toast), toast());
        assertEquals("enrolled", server().registrationState(rid(link)));
    }

    @Test
    public void certificatePinChecks() {
        String[] token = enrolled();
        RegReviewActivity review = review(server().addCertRegistration(token[0]));
        accept(review, true);
        enterTokenPin(review);
        pinChecks(next(review), 6);
    }

    @Test
    public void certificateReviewAndImplicitCredential() {
        String[] token = enrolled();
        String link = server().addCertRegistration(token[0], 4);
        RegReviewActivity review = review(link);
        // not ticked: the page scrolls to the box and nothing is sent
        accept(review, false);
        ShadowWebView web = shadowOf((WebView) review.findViewById(R.id.requestDescriptionWebView));
        assertTrue(web.getLastEvaluatedJavascript().startsWith("window.scrollBy"));
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals(review.getString(R.string.registration_approval_requested), toast());
        assertEquals("new", server().registrationState(rid(link)));

        // ticked: an implicit credential is enrolled at once with the token's OTP
        accept(review, true);
        enterTokenPin(review);
        Activity main = next(review);
        assertEquals(main.getString(R.string.registration_completed_toast), toast());
        assertEquals("enrolled", server().registrationState(rid(link)));

        // deny: the registration's data go
        String other = server().addCertRegistration(token[0]);
        RegReviewActivity denied = review(other);
        click(denied, R.id.btnDeny);
        assertTrue(next(denied) instanceof MainActivity);
        assertNull(EnrollInfo.getCurrent());
        assertEquals("new", server().registrationState(rid(other)));
    }
}
