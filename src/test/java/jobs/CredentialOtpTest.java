package jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.ExternalOtpActivity;
import com.syvoto.time4eid.app.activity.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.AppTest;
import host.StartApp;
import server.T4Server;

@RunWith(RobolectricTestRunner.class)
public class CredentialOtpTest extends AppTest {

    @Test
    public void smsCodeTypedInApprovesTheRequest() throws Exception {
        String user = HistoryTest.login("otp1");
        T4Server server = host.Backend.get();
        String sms = server.addToken(user, "SMS", 30, "SHA256", 1);
        String trx = server.addTransaction(user, null, "Sign in", "Sign in to the portal?", 3);
        server.setTransaction(trx, "{\"tokenType\":4,\"param\":[{\"type\":\"CREDENTIAL\",\"tag\":\"credentials\",\"credentialDetails\":"
                + "[{\"alias\":\"+39 333 1234567\",\"credentialLabel\":\"Mobile\",\"otpMode\":0,\"credAuthMode\":4,\"uniqueTokenId\":\"" + sms + "\"}]}]}");
        HistoryActivity history = HistoryTest.openHistory();
        shadowOf(history.transactionList).performItemClick(0);
        Activity oob = HistoryTest.open(shadowOf(history).getNextStartedActivity());
        System.out.println("SCREEN " + StartApp.screen(oob));
        oob.findViewById(R.id.btnAccept).performClick();
        waitFor(() -> shadowOf(oob).peekNextStartedActivity() != null);
        Activity wizard = HistoryTest.open(shadowOf(oob).getNextStartedActivity());
        System.out.println("SCREEN " + StartApp.screen(wizard));
        wizard.findViewById(R.id.credentialCellLayout).performClick();
        Intent otpIntent = shadowOf(wizard).getNextStartedActivity();
        System.out.println("INTENT " + otpIntent + " " + otpIntent.getExtras());
        Activity otp = HistoryTest.open(otpIntent);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.out.println("SCREEN " + StartApp.screen(otp) + " toast " + ShadowToast.getTextOfLatestToast());
        EditText field = otp.findViewById(R.id.pinCode);
        field.setText(server.lastCode(user));
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(otp.isFinishing());
        shadowOf(wizard).receiveResult(otpIntent, Activity.RESULT_OK, shadowOf(otp).getResultIntent());
        waitFor(() -> server.transactionStatus(trx) != null);
        assertEquals(Integer.valueOf(1), server.transactionStatus(trx));
    }
}
