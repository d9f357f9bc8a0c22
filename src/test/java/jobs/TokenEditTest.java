/*
 * Tests the token editor, reached from a main-screen card's menu, on users that TokenUser builds
 * with one or two enrolled tokens. Each test opens EditActivity through TokenUser.edit, acts
 * through its menu items, and then checks the server's record through user.server, the token
 * stored on the device through TokenUser.token, or the toast the app shows. protectionPage is
 * shared with other tests and goes from the editor through the PIN step to the ProtectionActivity
 * the app starts. Many steps finish asynchronously, so results are awaited with waitFor or toast
 * rather than asserted right after a click.
 */
package jobs;

import static jobs.AccountTest.type;
import static jobs.TokenUser.card;
import static jobs.TokenUser.edit;
import static jobs.TokenUser.pin;
import static jobs.TokenUser.started;
import static jobs.TokenUser.string;
import static jobs.TokenUser.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.ConfigurePinActivity;
import com.syvoto.time4eid.app.activity.EditActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.OtpActivity;
import com.syvoto.time4eid.app.activity.ProtectionActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;

import host.AppTest;
import host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The token editor: label, resync, protection and removal. */
@RunWith(RobolectricTestRunner.class)
public class TokenEditTest extends AppTest {

    /** The protection page, reached from the editor through the token's PIN. */
    static ProtectionActivity protectionPage(EditActivity edit) {
        // This menu item first asks for the token's PIN, and only a correct PIN leads on to the
        // protection page.
        shadowOf(edit).clickMenuItem(R.id.edit_goToProtectionPage);
        pin(edit, TokenUser.PIN);
        // started waits for a ProtectionActivity intent, passing over any other screens started on
        // the way.
        return started(ProtectionActivity.class);
    }

    @Test
    public void labelIsUpdatedOnTheServer() {
        TokenUser user = new TokenUser(1);
        EditActivity edit = edit(TokenUser.main(), 0);
        type(edit, R.id.serviceLabel, "Work");
        shadowOf(edit).clickMenuItem(R.id.edit_update);
        // Both the server's label and the device's stored token must show "Work", so the update
        // has to land on both sides.
        waitFor(() -> "Work".equals(user.server.tokenLabel(user.uids.get(0)))
                && "Work".equals(TokenUser.token(user.uids.get(0)).getLabel()));
    }

    /** The editor opens only with the token's status from the server; an empty label is refused. */
    @Test
    public void labelEditErrors() {
        TokenUser user = new TokenUser(1);
        MainActivity main = TokenUser.main();
        // The next getTokenStatus call is refused with code 1100, so choosing edit shows the
        // refresh error instead of opening the editor.
        user.server.refuseNext("getTokenStatus", 1100, "Service down for maintenance");
        TokenUser.chooseEdit(main, 0);
        toast(string(R.string.refresh_error));
        // The second attempt is not refused and opens the editor.
        EditActivity edit = edit(main, 0);
        type(edit, R.id.serviceLabel, "");
        shadowOf(edit).clickMenuItem(R.id.edit_update);
        toast(string(R.string.new_service_insert_user_account));
        // The empty label never reached the server, which still holds the service name the token
        // was enrolled with.
        assertEquals(TokenUser.SERVICES[0], user.server.tokenLabel(user.uids.get(0)));
    }

    /** A wrong PIN (no wrong-PIN evidence) gives wrong OTPs: the server refuses the resync and the protection page. */
    @Test
    public void wrongPinIsRefusedByTheServer() {
        new TokenUser(1);
        EditActivity edit = edit(TokenUser.main(), 0);
        shadowOf(edit).clickMenuItem(R.id.edit_resync);
        // Toasts are reset before each PIN, so the wait only sees the toast that this answer
        // produces.
        ShadowToast.reset();
        // Any PIN other than "12345" is wrong here. Without wrong-PIN evidence the app still
        // produces OTPs, and it is the server that refuses them.
        pin(edit, "99999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Any toast other than the success text counts as a refusal; its exact wording is not
        // checked.
        assertNotEquals(string(R.string.resync_succes), ShadowToast.getTextOfLatestToast());
        shadowOf(edit).clickMenuItem(R.id.edit_goToProtectionPage);
        ShadowToast.reset();
        pin(edit, "99999");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refused PIN starts no protection page.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void resyncSendsTwoOtpsAfterThePin() {
        new TokenUser(1);
        EditActivity edit = edit(TokenUser.main(), 0);
        shadowOf(edit).clickMenuItem(R.id.edit_resync);
        // With the correct PIN the resync goes through and ends in the success toast.
        pin(edit, TokenUser.PIN);
        toast(string(R.string.resync_succes));
    }

    @Test
    public void deleteRemovesTheTokenAndReindexesTheList() {
        TokenUser user = new TokenUser(2);
        EditActivity edit = edit(TokenUser.main(), 0);
        shadowOf(edit).clickMenuItem(R.id.edit_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm button inside the dialog removes the token and finishes the editor.
        confirm.findViewById(R.id.confirm).performClick();
        assertTrue(edit.isFinishing());
        assertNull(TokenUser.token(user.uids.get(0)));
        // The remaining token's stored position moves from 1 to 0, kept as a string in its app
        // data.
        assertEquals("0", TokenUser.token(user.uids.get(1)).getAppData("tokenPosition"));
        // A freshly launched main screen shows the deletion: one token left, titled with the
        // second service.
        MainActivity main = TokenUser.main();
        assertEquals(1, main.tokens.size());
        assertEquals(TokenUser.SERVICES[1], ((TextView) card(main, 0).findViewById(R.id.title)).getText().toString());
    }

    /** A new PIN on the configuration page: the list hears of it, and OTPs then need the new PIN. */
    @Test
    public void protectionGetsANewPin() {
        // Step 0 makes an HOTP token, and false leaves wrong-PIN evidence off.
        TokenUser user = new TokenUser(1, 0, false);
        ProtectionActivity protection = protectionPage(edit(TokenUser.main(), 0));
        protection.findViewById(R.id.pin_layout).performClick();
        ConfigurePinActivity configure = TokenUser.newPin("54321");
        // The PIN page sends UpdateMainTokens so that the main list learns of the change.
        assertTrue(shadowOf(configure).getBroadcastIntents().stream().anyMatch(i -> "UpdateMainTokens".equals(i.getAction())));
        MainActivity main = TokenUser.main();
        card(main, 0).findViewById(R.id.otpClickLayout).performClick();
        pin(main, "54321");
        OtpActivity screen = started(OtpActivity.class);
        // The server accepts the OTP shown after "54321", so the token now opens with the new PIN.
        assertTrue(user.server.acceptsOtp(user.uids.get(0), OtpTest.otp(screen)));
    }

    /** The protection page offers a fingerprint only with a sensor and an enrolled finger, and refuses no protection below the service's minimum. */
    @Test
    public void protectionChoicesFollowTheDeviceAndTheService() {
        new TokenUser(1, 0, false);
        ProtectionActivity page = protectionPage(edit(TokenUser.main(), 0));
        Intent intent = page.getIntent();
        // With no sensor set up, the fingerprint row is disabled and its subtitle says
        // unavailable.
        assertFalse(page.findViewById(R.id.finger_layout).isEnabled());
        assertEquals(string(R.string.fingerprint_unavailable_subtitle), ((TextView) page.findViewById(R.id.postFingerSubTitleLabel)).getText().toString());
        // A sensor with no enrolled finger still leaves the row disabled, now with the disabled
        // subtitle; one finger enables it.
        TokenUser.fingerprint(true, 0);
        // The page is reopened with its first intent so that it reads the new device state.
        page = (ProtectionActivity) StartApp.open(intent);
        assertFalse(page.findViewById(R.id.finger_layout).isEnabled());
        assertEquals(string(R.string.fingerprint_disabled_subtitle), ((TextView) page.findViewById(R.id.postFingerSubTitleLabel)).getText().toString());
        TokenUser.fingerprint(true, 1);
        page = (ProtectionActivity) StartApp.open(intent);
        assertTrue(page.findViewById(R.id.finger_layout).isEnabled());
        // No protection is below the service's minimum, so the choice is refused, the token stays
        // numeric and the page stays open.
        page.findViewById(R.id.noProt_layout).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().toString().startsWith("Required minimum token protection"));
        assertEquals(T4ProtectionType.T4_PROTECTION_NUMERIC, page.token.getProtection());
        assertFalse(page.isFinishing());
    }

    /** After the alphanumeric switch a new PIN is needed: empty, too short, unconfirmed and mismatched PINs are refused. */
    @Test
    public void newPinChecks() {
        TokenUser user = new TokenUser(1, 0, false);
        protectionPage(edit(TokenUser.main(), 0)).findViewById(R.id.pin_layout).performClick();
        ConfigurePinActivity configure = started(ConfigurePinActivity.class);
        // The complexity switch makes the new PIN alphanumeric, so letters are accepted.
        configure.findViewById(R.id.SwitchPinComplexity).performClick();
        // Each case gives the new PIN, its confirmation and the toast it must raise: empty, three
        // characters against the minimum length of 5, no confirmation, and a differing
        // confirmation.
        String[][] cases = {
                {"", "", string(R.string.otp_insert_new_pin_alert)},
                {"ab1", "ab1", string(R.string.token_pin_length_error, 5)},
                {"abc12", "", string(R.string.token_confirm_pin)},
                {"abc12", "abc13", string(R.string.token_pin_not_confirmed)}};
        for (String[] c : cases) {
            type(configure, R.id.pinNew, c[0]);
            type(configure, R.id.pinConfirmNew, c[1]);
            shadowOf(configure).clickMenuItem(R.id.action_done);
            toast(c[2]);
            // Each refused attempt leaves the page open for the next case.
            assertFalse(configure.isFinishing());
        }
        // The last case left "abc12" in the new-PIN field, so retyping only the confirmation makes
        // the pair valid.
        type(configure, R.id.pinConfirmNew, "abc12");
        // Ticking evidence before done stores the wrong-PIN evidence flag together with the new
        // PIN.
        configure.findViewById(R.id.SwitchPinErrorEvidence).performClick();
        shadowOf(configure).clickMenuItem(R.id.action_done);
        waitFor(configure::isFinishing);
        assertEquals(T4ProtectionType.T4_PROTECTION_ALPHANUMERIC, TokenUser.token(user.uids.get(0)).getProtection());
        assertTrue(TokenUser.token(user.uids.get(0)).isHasWrongPinEvidence());
    }
}
