/*
 * Robolectric tests that answer push transactions end to end: a PushUser fixture creates a
 * transaction on its server, opens it in the app, and drives buttons, PIN entry and wizard steps,
 * and the test then reads the server's recorded status or answer JSON. Status 1 follows approval
 * and acknowledgement, status 2 follows denial, and a null status means no answer was accepted.
 * The optional JSON argument of transaction carries header or data settings such as token
 * selection, rejection reasons or content type, which change the screens the flow passes through.
 */
package jobs;

import static jobs.PushUser.click;
import static jobs.PushUser.enterPin;
import static jobs.PushUser.next;
import static jobs.PushUser.step;
import static jobs.PushUser.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.app.activity.RejectionReasonActivity;
import com.syvoto.time4eid.app.fragments.wizard.ConfirmTokenStep;
import com.syvoto.time4eid.app.fragments.wizard.TokenListStep;

import host.AppTest;
import host.StartApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ui.wizard.PinEntryFragment;

/** Opening a push transaction and answering it: approve, deny, acknowledge, delete. */
@RunWith(RobolectricTestRunner.class)
public class PushAuthTest extends AppTest {

    @Test
    public void openShowsTextXmlInAWebViewAndALinkToAPdf() throws Exception {
        PushUser u = new PushUser();
        // Plain text lands in the description view, with both accept and deny visible.
        Activity text = u.open(u.transaction(true, 3, "Pay 10 EUR to Bob?", null));
        assertEquals("Pay 10 EUR to Bob?", ((TextView) text.findViewById(R.id.requestDescription)).getText().toString());
        assertTrue(text.findViewById(R.id.btnAccept).isShown() && text.findViewById(R.id.btnDeny).isShown());
        // XML content goes to the web view instead; the shadow records the data given to
        // loadDataWithBaseURL, which must be the text unchanged.
        Activity xml = u.open(u.transaction(true, 3, "<order><amount>10</amount></order>", null));
        WebView web = xml.findViewById(R.id.requestDescriptionWebView);
        assertTrue(web.isShown());
        assertEquals("<order><amount>10</amount></order>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // With a PDF content type in the data section, the description shows the click-here label
        // rather than the content itself.
        Activity pdf = u.open(u.transaction(true, 3, "JVBERi0xLjQK", "{\"data\":{\"contentType\":\"application/pdf\"}}"));
        assertEquals(pdf.getString(R.string.click_here), ((TextView) pdf.findViewById(R.id.requestDescription)).getText().toString());
    }

    @Test
    public void approveWithThePin() throws Exception {
        PushUser u = new PushUser();
        String trx = u.transaction(true, 3, "Pay 10 EUR to Bob?", null);
        Activity oob = u.open(trx);
        // Accept asks for the PIN on the same screen; the right PIN moves on to the history, and
        // the server records status 1.
        click(oob, R.id.btnAccept);
        enterPin(oob, PushUser.PIN);
        assertTrue(next(oob) instanceof HistoryActivity);
        assertEquals(Integer.valueOf(1), u.server.transactionStatus(trx));
    }

    @Test
    public void wrongPinIsRefusedByTheServerAndTooEarlyWaitsForTheNextCode() throws Exception {
        PushUser u = new PushUser();
        String first = u.transaction(true, 3, "First", null);
        OobActivity oob = (OobActivity) u.open(first);
        click(oob, R.id.btnAccept);
        enterPin(oob, "99999");
        // without wrong-PIN evidence a wrong PIN gives a wrong code, which the server refuses
        toast(com.google.android.gms.internal.mlkit_vision_barcode.ErrorMessageHelper.getErrorMessage(1001, oob, "OTP not valid"));
        // The app stays on the PIN step, and the server keeps no status for the transaction.
        assertTrue(step(oob) instanceof PinEntryFragment);
        assertNull(u.server.transactionStatus(first));
        // Milliseconds left in the current 30-second window. At 12 000 ms past a window start,
        // left is 18 000 and there is no sleep; at 20 000 ms, left is 10 000 and the test sleeps
        // into the next window.
        long left = 30_000 - System.currentTimeMillis() % 30_000;
        if (left < 15_000)
            Thread.sleep(left); // the approval and the second answer within one time step of the token
        // The right PIN now approves the first transaction with the code of this window.
        enterPin(oob, PushUser.PIN);
        next(oob);
        OobActivity second = (OobActivity) u.open(u.transaction(true, 3, "Second", null));
        click(second, R.id.btnAccept);
        // Accepting a second transaction within the same window shows the wait message instead of
        // a PIN step, because this window's code was already used.
        toast("The next code is available in");
        assertFalse(step(second) instanceof PinEntryFragment);
    }

    @Test
    public void approveWithATokenFromTheList() throws Exception {
        PushUser u = new PushUser();
        String trx = u.transaction(false, 3, "Pay 20 EUR", null);
        OobActivity oob = (OobActivity) u.open(trx);
        click(oob, R.id.btnAccept);
        // With the first flag false, accept goes to a token list; tapping the first card's click
        // layout picks that token and moves on to the PIN step.
        TokenListStep list = (TokenListStep) step(oob);
        androidx.recyclerview.widget.RecyclerView cards = list.getView().findViewById(R.id.listView);
        cards.getChildAt(0).findViewById(R.id.otpClickLayout).performClick();
        assertTrue(step(oob) instanceof PinEntryFragment);
        enterPin(oob, PushUser.PIN);
        assertTrue(next(oob) instanceof HistoryActivity);
        assertEquals(Integer.valueOf(1), u.server.transactionStatus(trx));
    }

    @Test
    public void ifManyAndAnyTokenPickTheOnlyTokenWithoutTheList() throws Exception {
        PushUser u = new PushUser();
        // For both tokenSelect values, 1 and 2, the user's only token is taken without showing the
        // list.
        for (int select : new int[]{1, 2}) {
            OobActivity oob = (OobActivity) u.open(u.transaction(false, 3, "Pay", "{\"header\":{\"tokenSelect\":" + select + "}}"));
            click(oob, R.id.btnAccept);
            assertTrue(step(oob) instanceof PinEntryFragment);
        }
    }

    @Test
    public void approveWithATokenWithoutPinOnTheConfirmStep() throws Exception {
        // AppTest setting that lets a token be enrolled without a PIN, needed before the open
        // token below is enrolled.
        allowTokensWithoutPin();
        PushUser u = new PushUser();
        u.server.addService("Open service", 0, 4);
        // A second service and token; the token is enrolled with no protection, and its otpId is
        // kept to compare with the answer.
        String open = u.server.addToken(u.name, "Open service", 30, "SHA256", 0);
        String otpId = u.enrol(open, com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType.T4_PROTECTION_NONE, null).getTokenId().getOtpId();
        String trx = u.transaction(false, 3, "Pay", "{\"header\":{\"tokenSelect\":2}}");
        OobActivity oob = (OobActivity) u.open(trx);
        click(oob, R.id.btnAccept);
        // The flow lands on the confirm step, not a PIN step; it names the unprotected token's
        // service, and the done menu item approves without a PIN.
        assertTrue(step(oob) instanceof ConfirmTokenStep);
        assertEquals("Open service", ((TextView) oob.findViewById(R.id.serviceName)).getText().toString());
        shadowOf(oob).clickMenuItem(R.id.action_done);
        assertTrue(next(oob) instanceof HistoryActivity);
        assertEquals(Integer.valueOf(1), u.server.transactionStatus(trx));
        // The answer's otpId proves the unprotected token was the one used.
        assertEquals(otpId, u.server.transactionAnswer(trx).getString("otpId"));
    }

    @Test
    public void deny() throws Exception {
        PushUser u = new PushUser();
        String trx = u.transaction(true, 3, "Pay 10 EUR to Bob?", null);
        Activity oob = u.open(trx);
        // Deny needs no PIN and returns to the history; the server records status 2.
        click(oob, R.id.btnDeny);
        assertTrue(next(oob) instanceof HistoryActivity);
        assertEquals(Integer.valueOf(2), u.server.transactionStatus(trx));
    }

    @Test
    public void denyWithAReason() throws Exception {
        PushUser u = new PushUser();
        // With selectRejected 1, deny opens the rejection-reason screen, and the text entered
        // there comes back to the server as rejectedComment.
        String trx = u.transaction(true, 3, "Pay", "{\"header\":{\"selectRejected\":1}}");
        Activity oob = u.open(trx);
        click(oob, R.id.btnDeny);
        RejectionReasonActivity reason = (RejectionReasonActivity) next(oob);
        ((EditText) reason.findViewById(R.id.rejectionReason)).setText("Not me");
        click(reason, R.id.btnReject);
        assertTrue(next(reason) instanceof HistoryActivity);
        assertEquals("Not me", u.server.transactionAnswer(trx).getString("rejectedComment"));
    }

    @Test
    public void mandatoryReasonEnablesRejectOnlyWithTextOfAtMost160Characters() throws Exception {
        PushUser u = new PushUser();
        // With selectRejected 2, a reason is required before reject can be pressed.
        Activity oob = u.open(u.transaction(true, 3, "Pay", "{\"header\":{\"selectRejected\":2}}"));
        click(oob, R.id.btnDeny);
        RejectionReasonActivity reason = (RejectionReasonActivity) next(oob);
        EditText field = reason.findViewById(R.id.rejectionReason);
        // Reject stays disabled both while the field is empty and while it is blank: three spaces
        // count as no text.
        assertFalse(reason.rejectButton.isEnabled());
        field.setText("   ");
        assertFalse(reason.rejectButton.isEnabled());
        // The field cuts 200 characters to 160, which enables reject, and the counter shows 0/160
        // characters left.
        field.setText("x".repeat(200));
        assertTrue(reason.rejectButton.isEnabled());
        assertEquals(160, field.getText().length());
        assertEquals("0/160", reason.tv_rem_chars.getText().toString());
    }

    @Test
    public void acknowledgeAMessage() throws Exception {
        PushUser u = new PushUser();
        String trx = u.transaction(true, 4, "The office is closed on Friday.", null);
        Activity oob = u.open(trx);
        // This transaction shows OK instead of accept, and OK answers with status 1.
        assertFalse(oob.findViewById(R.id.btnAccept).isShown());
        click(oob, R.id.btnOk);
        assertTrue(next(oob) instanceof HistoryActivity);
        assertEquals(Integer.valueOf(1), u.server.transactionStatus(trx));
    }

    @Test
    public void deleteAnAnsweredTransactionLocally() throws Exception {
        PushUser u = new PushUser();
        String trx = u.transaction(true, 3, "Pay", null);
        Activity oob = u.open(trx);
        click(oob, R.id.btnDeny);
        // Once denied, the transaction reopens with a delete button; deleting removes it from the
        // local history only, so the server's answer gets no deleted key.
        next(oob);
        oob = u.open(trx);
        click(oob, R.id.btnDelete);
        HistoryActivity history = (HistoryActivity) next(oob);
        assertTrue(history.transactions.isEmpty());
        assertFalse(u.server.transactionAnswer(trx).has("deleted"));
    }

    @Test
    public void deleteAnOpenTransactionFromTheHistory() throws Exception {
        PushUser u = new PushUser();
        String trx = u.transaction(true, 3, "Pay", null);
        u.open(trx);
        // Opened while the transaction is still unanswered; a long press on the first row and a
        // positive dialog answer delete it.
        HistoryActivity history = (HistoryActivity) StartApp.open(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), HistoryActivity.class));
        history.transactionList.getOnItemLongClickListener().onItemLongClick(history.transactionList, null, 0, 0);
        HistoryTest.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        // Waits until the list is empty and no load is pending, so the server has the answer
        // before it is read.
        waitFor(() -> history.adapter.getCount() == 0 && HistoryActivity.pendingLoads == 0);
        JSONObject answer = u.server.transactionAnswer(trx);
        // Deleting from the history reaches the server as deleted and not approved.
        assertTrue(answer.getBoolean("deleted"));
        assertFalse(answer.getBoolean("approved"));
    }
}
