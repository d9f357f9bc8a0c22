/*
 * Robolectric tests of the form wizard opened from a push transaction whose extra JSON lists
 * "param" steps such as STRING, OTP, PIN, OPTION, TEXT, DATE and CREDENTIAL. Each test has
 * PushUser open the transaction through MainActivity and OobActivity, accepts it to reach
 * WizardActivity, then drives the current step by typing values and pressing the next button. The
 * main looper is idled before a step view or step number is read, so the wizard's queued UI work
 * has run. After the last step, the user's token PIN is entered and the tests read the answer the
 * backend stored for the transaction.
 */
package jobs;

import static jobs.PushUser.click;
import static jobs.PushUser.enterPin;
import static jobs.PushUser.next;
import static jobs.PushUser.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.WizardActivity;
import com.syvoto.time4eid.app.fragments.wizard.TutorialWizard;

import host.AppTest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A push transaction with a form: the wizard's steps, their checks, and the answer. */
@RunWith(RobolectricTestRunner.class)
public class PushWizardTest extends AppTest {

    /** Opens the transaction with the form and accepts it: the wizard opens. */
    private static WizardActivity wizard(PushUser u, String trx) throws Exception {
        // Opens the transaction through MainActivity and OobActivity; pressing accept there starts
        // the wizard.
        Activity oob = u.open(trx);
        click(oob, R.id.btnAccept);
        return (WizardActivity) next(oob);
    }

    private static View stepView() {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles the main looper first, so a step change queued by the last click has taken effect
        // before the view is read.
        return TutorialWizard.getTutorialWizard().a().getView();
    }

    /** Types into a field of the step shown and presses the keyboard's done key. */
    private static void type(int field, String text) {
        EditText edit = stepView().findViewById(field);
        edit.setText(text);
        // The done action runs the step's input checks, whose failure toasts
        // stepsCheckTheirInputBeforeGoingOn waits for.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static int stepNumber(WizardActivity w) {
        shadowOf(Looper.getMainLooper()).idle();
        // Steps count from 1 here: a wizard held back on its first step reads 1.
        return w.currentStep;
    }

    @Test
    public void fillAFormAndApprove() throws Exception {
        PushUser u = new PushUser();
        // Three steps: a STRING of at least 2 characters, an OTP of at least 6 and a PIN of at
        // least 4.
        String trx = u.transaction(true, 3, "Pay the invoice", "{\"param\":[{\"type\":\"STRING\",\"description\":\"Payee\",\"lMin\":2},"
                + "{\"type\":\"OTP\",\"lMin\":6},{\"type\":\"PIN\",\"lMin\":4}]}");
        WizardActivity w = wizard(u, trx);
        type(R.id.stepEditText, "Bob");
        click(w, R.id.wizard_next_button);
        // The OTP step takes the last code the backend generated for the user.
        type(R.id.stepEditText, u.server.lastCode(u.name));
        click(w, R.id.wizard_next_button);
        type(R.id.stepEditText, "4321");
        click(w, R.id.wizard_next_button);
        // After the form, the token PIN is asked for, and approving leads to the history screen.
        enterPin(w, PushUser.PIN);
        assertTrue(next(w) instanceof HistoryActivity);
        JSONObject answer = u.server.transactionAnswer(trx);
        // The result keeps the STRING value as typed but holds placeholders for the OTP and PIN
        // steps; the PIN typed in the step is sent separately under "pin".
        assertEquals(new JSONArray("[\"Bob\",\"@otp\",\"@pin\"]").toString(), answer.getJSONArray("result").toString());
        assertEquals("4321", answer.getString("pin"));
        // The backend then holds status 1 for the transaction.
        assertEquals(Integer.valueOf(1), u.server.transactionStatus(trx));
    }

    @Test
    public void stepsCheckTheirInputBeforeGoingOn() throws Exception {
        PushUser u = new PushUser();
        // The STRING step needs at least 3 characters matching [A-Z]+, and the PIN step also asks
        // for a confirmation.
        WizardActivity w = wizard(u, u.transaction(true, 3, "Form", "{\"param\":[{\"type\":\"STRING\",\"lMin\":3,\"pattern\":\"[A-Z]+\"},"
                + "{\"type\":\"OTP\",\"lMin\":6},{\"type\":\"PIN\",\"lMin\":4,\"confirmed\":true}]}"));
        // "AB" fails the length check and "abc" then fails the pattern, each with its own toast.
        type(R.id.stepEditText, "AB");
        toast(w.getString(R.string.edit_text_length_error, 3));
        type(R.id.stepEditText, "abc");
        toast(w.getString(R.string.edit_text_pattern_error));
        // Next does not move on from a step whose input failed, so the wizard stays on step 1.
        click(w, R.id.wizard_next_button);
        assertEquals(1, stepNumber(w));
        type(R.id.stepEditText, "ABC");
        click(w, R.id.wizard_next_button);
        assertEquals(2, stepNumber(w));
        // "123" is under the OTP minimum of 6.
        type(R.id.stepEditText, "123");
        toast(w.getString(R.string.edit_text_length_error, 6));
        click(w, R.id.wizard_next_button);
        assertEquals(2, stepNumber(w));
        type(R.id.stepEditText, "123456");
        click(w, R.id.wizard_next_button);
        assertEquals(3, stepNumber(w));
        // Pressing next on an empty PIN step gives the empty-PIN toast.
        click(w, R.id.wizard_next_button);
        toast(w.getString(R.string.error_login_empty_pin));
        type(R.id.stepEditText, "12");
        toast(w.getString(R.string.edit_text_length_error, 4));
        ((EditText) stepView().findViewById(R.id.stepConfirmPin)).setText("9999");
        type(R.id.stepEditText, "1234");
        toast(w.getString(R.string.edit_pin_confirm_error));
        click(w, R.id.wizard_next_button);
        assertEquals(3, stepNumber(w));
    }

    @Test
    public void optionTextAndDateStepsGiveTheirValues() throws Exception {
        PushUser u = new PushUser();
        // An OPTION step of red and green with green as default, a TEXT step limited to 5
        // characters, and a DATE step.
        String trx = u.transaction(true, 2, "Form", "{\"param\":[{\"type\":\"OPTION\",\"options\":[\"red\",\"green\"],\"default\":\"green\"},"
                + "{\"type\":\"TEXT\",\"limit\":5},{\"type\":\"DATE\"}]}");
        WizardActivity w = wizard(u, trx);
        Spinner options = stepView().findViewById(R.id.stepOption);
        // Selecting index 0 overrides the default, so the answer holds red.
        options.setSelection(0);
        click(w, R.id.wizard_next_button);
        EditText text = stepView().findViewById(R.id.stepText);
        // Eleven characters are typed, but the answer keeps only the first 5, "hello".
        text.setText("hello world");
        click(w, R.id.wizard_next_button);
        // The DATE step is passed with whatever value it shows; only the result's length of 3 is
        // checked.
        click(w, R.id.wizard_next_button);
        enterPin(w, PushUser.PIN);
        next(w);
        JSONArray result = u.server.transactionAnswer(trx).getJSONArray("result");
        assertEquals("red", result.getString(0));
        assertEquals("hello", result.getString(1));
        assertEquals(3, result.length());
    }

    @Test
    public void credentialOfAnAppTokenGivesItsCodeAndThePin() throws Exception {
        PushUser u = new PushUser();
        // Takes the id of the first stored token, the one PushUser enrolled.
        com.syvoto.time4eid.sdk.v2.models.T4TokenId id = com.syvoto.time4eid.sdk.v2.models.T4Token.findAll().get(0).getTokenId();
        // The credential card points at that token through its unique id, OTP id and OTP provider.
        String credential = new JSONObject().put("alias", "Signature").put("credentialLabel", "Qualified signature").put("otpMode", 1)
                .put("uniqueTokenId", id.getUniqueTokenId()).put("otpId", id.getOtpId()).put("otpProvider", id.getOtpProvider()).put("credAuthMode", 0).toString();
        // The transaction carries no token of its own; its CREDENTIAL step lists the one card,
        // followed by a PIN step.
        String trx = u.transaction(false, 3, "Sign the contract", "{\"tokenType\":4,\"param\":[{\"type\":\"CREDENTIAL\",\"tag\":\"credentials\",\"credentialDetails\":["
                + credential + "]},{\"type\":\"PIN\",\"lMin\":4}]}");
        WizardActivity w = wizard(u, trx);
        androidx.recyclerview.widget.RecyclerView cards = stepView().findViewById(R.id.listView);
        // Tapping the card starts TokenPinActivity, whose intent the test captures and runs by
        // hand.
        cards.getChildAt(0).findViewById(R.id.credentialCellLayout).performClick();
        android.content.Intent asked = shadowOf(w).getNextStartedActivity();
        Activity tokenPin = org.robolectric.Robolectric.buildActivity(com.syvoto.time4eid.app.activity.TokenPinActivity.class, asked).setup().get();
        enterPin(tokenPin, PushUser.PIN);
        // Hands TokenPinActivity's result back to the wizard as if it had returned, which moves
        // the wizard on to step 2, the PIN step.
        shadowOf(w).receiveResult(asked, shadowOf(tokenPin).getResultCode(), shadowOf(tokenPin).getResultIntent());
        assertEquals(2, stepNumber(w));
        type(R.id.stepEditText, "4321");
        click(w, R.id.wizard_next_button);
        assertTrue(next(w) instanceof HistoryActivity);
        JSONObject answer = u.server.transactionAnswer(trx);
        // The first result entry is the credential's JSON exactly as it was given.
        assertEquals(credential, new JSONObject(answer.getJSONArray("result").getString(0)).toString());
        assertEquals("4321", answer.getString("pin"));
    }
}
