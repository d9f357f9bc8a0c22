/*
 * Robolectric tests for push transactions whose extra JSON sets opType 4, the enrolment case:
 * accept leads to a PIN-setting screen, a code-entry screen, or an error toast, depending on the
 * state of the token. Helpers open and accept a transaction, unlock the token's code on the main
 * screen with its PIN, and fill both PIN fields before pressing confirm. Only the first test
 * unlocks before creating its transaction, so its PIN is remembered when the enrolment runs.
 */
package jobs;

import static jobs.PushUser.click;
import static jobs.PushUser.next;
import static jobs.PushUser.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EnrollInsertCodeActivity;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.RegInsertPinActivity;

import host.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A push transaction that enrols a credential (opType ENROLLMENT) for one of the user's tokens. */
@RunWith(RobolectricTestRunner.class)
public class PushEnrollmentTest extends AppTest {
    private static final String ENROLMENT = "{\"opType\":4}";

    private static Activity accept(PushUser u, String trx) throws Exception {
        Activity oob = u.open(trx);
        click(oob, R.id.btnAccept);
        return oob;
    }

    /** The user shows the token's code on the main screen with its PIN, which the app then remembers for a while. */
    private static void unlock() {
        // Launching the app shows the main screen; the test waits until the list has laid out its
        // single card before tapping it.
        Activity main = host.StartApp.launch();
        androidx.recyclerview.widget.RecyclerView cards = main.findViewById(R.id.listView);
        waitFor(() -> cards.getChildCount() == 1);
        cards.getChildAt(0).findViewById(R.id.otpClickLayout).performClick();
        PushUser.enterPin(main, PushUser.PIN);
        // Reaching the OTP screen shows the PIN was accepted, and so remembered for the enrolment
        // that follows.
        assertTrue(next(main) instanceof com.syvoto.time4eid.app.activity.OtpActivity);
    }

    /**
     * Sets both the new PIN and its confirmation on each call, then presses confirm.
     */
    private static void pins(Activity screen, String pin, String confirm) {
        ((EditText) screen.findViewById(R.id.pinField)).setText(pin);
        ((EditText) screen.findViewById(R.id.confirmPinField)).setText(confirm);
        click(screen, R.id.confirmButton);
    }

    @Test
    public void enrolmentOfAnActiveTokenSetsTheCredentialPin() throws Exception {
        PushUser u = new PushUser();
        unlock();
        String trx = u.transaction(true, 3, "Enrol your signature credential", ENROLMENT);
        // Accept leads to the PIN-setting screen; the chosen PIN goes back in the answer with the
        // result ["@pin"] and status 1.
        RegInsertPinActivity pin = (RegInsertPinActivity) next(accept(u, trx));
        pins(pin, "246810", "246810");
        assertTrue(next(pin) instanceof HistoryActivity);
        JSONObject answer = u.server.transactionAnswer(trx);
        assertEquals("[\"@pin\"]", answer.getJSONArray("result").toString());
        assertEquals("246810", answer.getString("pin"));
        assertEquals(Integer.valueOf(1), u.server.transactionStatus(trx));
    }

    @Test
    public void pinIsCheckedBeforeTheEnrolment() throws Exception {
        PushUser u = new PushUser();
        String trx = u.transaction(true, 3, "Enrol", ENROLMENT);
        RegInsertPinActivity screen = (RegInsertPinActivity) next(accept(u, trx));
        // The checks run in order: empty, too short (the length message is formatted with 6),
        // missing confirmation, then mismatch. Each gives a toast, and the screen stays open with
        // no answer sent.
        pins(screen, "", "");
        toast(screen.getString(R.string.otp_insert_pin));
        pins(screen, "12345", "12345");
        toast(screen.getString(R.string.token_pin_length_error, 6));
        pins(screen, "123456", "");
        toast(screen.getString(R.string.token_confirm_pin));
        pins(screen, "123456", "654321");
        toast(screen.getString(R.string.token_pin_not_confirmed));
        assertFalse(screen.isFinishing());
        assertEquals(null, u.server.transactionAnswer(trx));
    }

    @Test
    public void tokenNotYetOnTheDeviceIsFetchedAndItsCodeSent() throws Exception {
        PushUser u = new PushUser();
        // The token is added on the server but never enrolled on the device; the last code sent is
        // kept to see whether accept causes a new one.
        String pending = u.server.addToken(u.name, "Time4eID", 30, "SHA256", 1);
        String sent = u.server.lastCode(u.name);
        String trx = u.server.addTransaction(u.name, pending, "Enrol", "Enrol the new token", 3);
        u.server.setTransaction(trx, ENROLMENT);
        Activity oob = accept(u, trx);
        assertTrue(next(oob) instanceof EnrollInsertCodeActivity);
        // A changed last code means accepting made the server send a new code.
        assertFalse(sent.equals(u.server.lastCode(u.name)));
    }

    @Test
    public void unknownRegistrationCodeIsReported() throws Exception {
        PushUser u = new PushUser();
        String trx = u.server.addTransaction(u.name, null, "Enrol", "Enrol", 3);
        // The transaction names a uniqueTokenId the app has no service for, so accept ends in the
        // service-not-found toast.
        u.server.setTransaction(trx, "{\"opType\":4,\"uniqueTokenId\":\"" + "0".repeat(64) + "\"}");
        Activity oob = accept(u, trx);
        toast(oob.getString(R.string.new_service_not_found));
    }
}
