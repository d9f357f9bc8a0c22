/*
 * Exercises the code screen that a credential step of a transaction's wizard opens. openCodeScreen
 * puts a transaction with one credential on the server and walks from the history, through
 * accepting it, to the wizard. It then clicks the credential and opens the code request. The token
 * passed in decides which server token sends the code, and the OTP mode decides whether the code
 * is sent on opening or by button. The screens are built one by one, so the test hands the code
 * screen's result back to the wizard with receiveResult before polling the server.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.ExternalOtpActivity;
import com.syvoto.time4eid.app.activity.HistoryActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppTest;
import host.Backend;
import server.T4Server;

/** The code of a credential step: the code screen the step opens, its sending of the code, and the code handed back. */
@RunWith(RobolectricTestRunner.class)
public class CredentialOtpTest extends AppTest {
    /**
     * OTP modes put in the credential. With 0 the screen sends the code as it opens, as the first
     * test shows by waiting for the resend toast. With 4 it sends nothing until a button is
     * pressed and shows a second send button.
     */
    private static final int SMS = 0, MESSAGE = 4;
    private final T4Server server = Backend.get();
    /**
     * JUnit creates an instance for each test, so these initialisers run again and each test logs
     * in its own user.
     */
    private final String user = HistoryTest.login("otp");
    /**
     * Set by openCodeScreen and used afterwards: the transaction to poll, the wizard that gets the
     * code result, and the intent that started the code screen, which receiveResult must be given.
     */
    private String trx;
    private Activity wizard;
    private Intent codeRequest;

    @Test
    public void smsCodeTypedInApprovesTheRequest() throws Exception {
        ExternalOtpActivity screen = openCodeScreen(SMS, server.addToken(user, "SMS", 30, "SHA256", 1));
        waitFor(() -> screen.getString(R.string.new_service_resend_code_msg).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+39 333 1234567", ((TextView) screen.findViewById(R.id.credentialAlias)).getText().toString());
        EditText code = screen.findViewById(R.id.pinCode);
        assertEquals(InputType.TYPE_CLASS_NUMBER, code.getInputType());
        code.setText(server.lastCode(user));
        // The done action on the keyboard submits the code the server last sent, and the screen
        // finishes with its result.
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(screen.isFinishing());
        // The wizard answers the transaction only after it receives this result; then the server
        // records status 1.
        shadowOf(wizard).receiveResult(codeRequest, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        waitFor(() -> server.transactionStatus(trx) != null);
        assertEquals(Integer.valueOf(1), server.transactionStatus(trx));
    }

    @Test
    public void messageCodeIsSentByButtonThenTheButtonWaits30Seconds() throws Exception {
        String token = server.addToken(user, "SMS", 30, "SHA256", 1), first = server.lastCode(user);
        ExternalOtpActivity screen = openCodeScreen(MESSAGE, token);
        // first is the last code before the screen opened. In this mode opening must not send
        // another, so it is unchanged.
        assertEquals(first, server.lastCode(user));
        Button sms = screen.findViewById(R.id.sendOtp), mail = screen.findViewById(R.id.sendOtp2);
        assertEquals(View.VISIBLE, mail.getVisibility());
        sms.performClick();
        waitFor(() -> !first.equals(server.lastCode(user)));
        String second = server.lastCode(user);
        mail.performClick();
        waitFor(() -> !second.equals(server.lastCode(user)));
        assertFalse(sms.isEnabled() || mail.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both buttons lock after a send. One second of main-looper time later the label counts
        // down, e.g. "<label> (29)", and the pattern accepts 20 to 29.
        assertTrue(sms.getText().toString().matches(screen.getResendLabel() + " \\(2\\d\\)"));
        // 31 seconds in all pass the 30-second lock, so both buttons are enabled again and the
        // label is plain.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(sms.isEnabled() && mail.isEnabled());
        assertEquals(screen.getResendLabel(), sms.getText().toString());
    }

    @Test
    public void sendingErrorsUnlockTheButtonAndAnEmptyCodeIsRefused() throws Exception {
        ExternalOtpActivity screen = openCodeScreen(SMS, "00".repeat(32));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String error = ShadowToast.getTextOfLatestToast();
        // With this token uid the opening send ends in some toast other than the resend message;
        // its text is kept to compare with the error after the button press.
        assertNotEquals(screen.getString(R.string.new_service_resend_code_msg), error);
        // Reset so the toast after the click is a new one, not the one left from opening.
        ShadowToast.reset();
        Button send = screen.findViewById(R.id.sendOtp);
        send.performClick();
        // The button unlocks once the failed send returns, and shows the same error and the plain
        // label.
        waitFor(() -> send.isEnabled());
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        assertEquals(screen.getResendLabel(), send.getText().toString());

        ((EditText) screen.findViewById(R.id.pinCode)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done with an empty code is refused on the screen itself: it stays open and asks for the
        // PIN.
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.otp_insert_pin), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A request of the service that asks for a credential with the given OTP mode, whose code the
     * token of the server sends: the user opens it from the history, accepts it, picks the
     * credential on the wizard's credential step and gets the code screen the step opens.
     */
    private ExternalOtpActivity openCodeScreen(int otpMode, String tokenUid) throws Exception {
        trx = server.addTransaction(user, null, "Sign in", "Sign in to the portal?", 3);
        // The payload holds one credential whose otpMode and uniqueTokenId come from the
        // arguments, so the code screen's mode and sending token follow them.
        server.setTransaction(trx, "{\"tokenType\":4,\"param\":[{\"type\":\"CREDENTIAL\",\"tag\":\"credentials\",\"credentialDetails\":"
                + "[{\"alias\":\"+39 333 1234567\",\"credentialLabel\":\"Mobile\",\"otpMode\":" + otpMode
                + ",\"credAuthMode\":4,\"uniqueTokenId\":\"" + tokenUid + "\"}]}]}");
        HistoryActivity history = HistoryTest.openHistory();
        shadowOf(history.transactionList).performItemClick(0);
        Activity oob = HistoryTest.open(shadowOf(history).getNextStartedActivity());
        oob.findViewById(R.id.btnAccept).performClick();
        // Accepting starts the wizard only after a reply, hence the wait before opening its
        // intent.
        waitFor(() -> shadowOf(oob).peekNextStartedActivity() != null);
        wizard = HistoryTest.open(shadowOf(oob).getNextStartedActivity());
        wizard.findViewById(R.id.credentialCellLayout).performClick();
        // Kept so the wizard can later be handed the result for this exact request.
        codeRequest = shadowOf(wizard).getNextStartedActivity();
        return (ExternalOtpActivity) HistoryTest.open(codeRequest);
    }
}
