/*
 * Robolectric tests that drive the main screen like a user would: the TokenUser fixture enrols
 * tokens against its own server, a tap on a card's click layout asks for the token's protection,
 * and a PIN or a confirmed biometric prompt leads to the started OtpActivity. Each shown code is
 * checked by having the fixture server accept it. Default shared preferences switch PIN
 * remembering and closing on pause, so the tests change them only after a first pass through the
 * flow.
 */
package jobs;

import static jobs.TokenUser.card;
import static jobs.TokenUser.pin;
import static jobs.TokenUser.started;
import static jobs.TokenUser.string;
import static jobs.TokenUser.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.OtpActivity;
import com.syvoto.time4eid.app.activity.ProtectionActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;

import host.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;

/** Showing a token's OTP: a tap on its card, its PIN or fingerprint, then the OTP screen. */
@RunWith(RobolectricTestRunner.class)
public class OtpTest extends AppTest {

    /**
     * Reads the code currently shown in the OTP field as text, so the server fixture can judge it.
     */
    static String otp(OtpActivity screen) {
        return ((TextView) screen.findViewById(R.id.otpField)).getText().toString();
    }

    @Test
    public void pinTokenShowsItsOtp() {
        TokenUser user = new TokenUser(1);
        MainActivity main = TokenUser.main();
        card(main, 0).findViewById(R.id.otpClickLayout).performClick();
        pin(main, TokenUser.PIN);
        OtpActivity screen = started(OtpActivity.class);
        // The code is proved right by the server fixture accepting it for this token's uid, not by
        // comparing digits.
        assertTrue(user.server.acceptsOtp(user.uids.get(0), otp(screen)));
        // The progress label must be a whole number of seconds followed by " s", for example "17
        // s".
        assertTrue(((TextView) screen.findViewById(R.id.otp_progress_label)).getText().toString().matches("\\d+ s"));
    }

    @Test
    public void pinIsRememberedForItsValidity() {
        new TokenUser(1);
        MainActivity main = TokenUser.main();
        card(main, 0).findViewById(R.id.otpClickLayout).performClick();
        pin(main, TokenUser.PIN);
        started(OtpActivity.class);
        // A second tap right after goes straight to the OTP screen with no PIN fragment in the
        // container, because the PIN just entered is still remembered.
        card(main, 0).findViewById(R.id.otpClickLayout).performClick();
        started(OtpActivity.class);
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
        // With the remember-me validity preference set to this value, the next tap shows the PIN
        // fragment again.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("pin_rememberme_validity", "Imm.").apply();
        card(main, 0).findViewById(R.id.otpClickLayout).performClick();
        // Idling the main looper lets the posted fragment transaction run before the container is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }

    /** With "show wrong PIN", a wrong PIN is told and counted; at the maximum the token locks and takes no PIN. */
    @Test
    public void emptyAndWrongPinsAreRefusedAndCounted() {
        // The extra constructor arguments set up the token so that the toasts below report each
        // wrong PIN with its running count.
        TokenUser user = new TokenUser(1, 30, true);
        MainActivity main = TokenUser.main();
        card(main, 0).findViewById(R.id.otpClickLayout).performClick();
        // An empty PIN is refused with the insert-PIN message and is not counted as an attempt.
        pin(main, "");
        toast(string(R.string.otp_insert_pin));
        // Each wrong PIN gives the wrong-PIN text with a running count, so the third reads "...
        // (3/5)"; after the fifth the token's status is TOKEN_LOCKED.
        for (int n = 1; n <= 5; n++) {
            pin(main, "99999");
            toast(string(R.string.error_pin_wrong) + " (" + n + "/5)");
        }
        assertEquals(T4TokenStatus.TOKEN_LOCKED, TokenUser.token(user.uids.get(0)).getStatus());
        // Even the right PIN now opens nothing: after idling, the container holds no fragment.
        pin(main, TokenUser.PIN);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
    }

    @Test
    public void fingerprintTokenAsksTheBiometricPrompt() {
        TokenUser.fingerprint(true, 1);
        TokenUser user = new TokenUser(1, 0, false);
        // The protection is changed afterwards through the edit flow's protection page, not at
        // enrolment.
        ProtectionActivity protection = TokenEditTest.protectionPage(TokenUser.edit(TokenUser.main(), 0));
        protection.findViewById(R.id.finger_layout).performClick();
        // The page finishes only once the prompt is confirmed, and only then is the token's
        // protection checked as biometric.
        fingerprints(() -> protection.isFinishing());
        assertEquals(T4ProtectionType.T4_PROTECTION_BIOMETRIC, TokenUser.token(user.uids.get(0)).getProtection());
        MainActivity main = TokenUser.main();
        card(main, 0).findViewById(R.id.otpClickLayout).performClick();
        // Tapping the card raises a prompt, and confirming it lets the app start the next
        // activity, which must be the OTP screen with a code the server accepts.
        fingerprints(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(user.server.acceptsOtp(user.uids.get(0), otp(started(OtpActivity.class))));
    }

    /** Confirms each biometric prompt the app shows with an enrolled finger, until the condition holds. */
    static void fingerprints(java.util.function.BooleanSupplier until) {
        // Polls through AppTest's waitFor; each round confirms any open prompt before testing the
        // condition, so every prompt the flow raises is answered until the condition holds.
        waitFor(() -> {
            if (ShadowBiometricPrompt.getCurrentPrompt() != null) {
                ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
                // Resetting the shadow clears the confirmed prompt, so the next round acts only on
                // a newly shown one.
                ShadowBiometricPrompt.reset();
            }
            return until.getAsBoolean();
        });
    }

    @Test
    public void otpScreenClosesOnPauseUnlessThePreferenceKeepsIt() {
        new TokenUser(1);
        MainActivity main = TokenUser.main();
        card(main, 0).findViewById(R.id.otpClickLayout).performClick();
        pin(main, TokenUser.PIN);
        // One intent serves both screens built below, so they differ only in the preference set
        // between them.
        Intent intent = TokenUser.intent(OtpActivity.class);
        // setup() brings the screen up to resumed, then pause(); with the default preference,
        // pausing finishes it.
        ActivityController<OtpActivity> shown = Robolectric.buildActivity(OtpActivity.class, intent).setup().pause();
        assertTrue(shown.get().isFinishing());
        // With delete_pin_on_screen_off false, a fresh screen from the same intent stays open
        // after pause.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("delete_pin_on_screen_off", false).apply();
        shown = Robolectric.buildActivity(OtpActivity.class, intent).setup().pause();
        assertFalse(shown.get().isFinishing());
    }
}
