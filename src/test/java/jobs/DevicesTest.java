/*
 * Covers moving tokens onto this device. After a first login the main screen may offer to restore
 * tokens stored for this device's cid. Settings lead to the device list, a chosen device and a
 * code screen that imports its tokens. login signs in with the login screen's own listener and
 * returns the intent the login started without opening it. That lets a test put device tokens on
 * the server before the main screen looks for them. Results go back through receiveResult, as
 * Android would deliver them.
 */
package jobs;

import static jobs.AccountTest.next;
import static jobs.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.DeviceInsertCodeActivity;
import com.syvoto.time4eid.app.activity.DevicesActivity;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import app.listeners.LoginResponseListener;

import host.AppTest;
import host.Backend;
import host.StartApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Devices: restore this device's tokens after the first login, import the tokens of another device. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest extends AppTest {
    /** Logs in on the app's login screen, as its sign-in does; returns the screen the login opens. */
    static Intent login(String user) {
        // The launch must end on LoginActivity, or the cast fails.
        LoginActivity screen = (LoginActivity) StartApp.launch();
        HashMap<String, Object> form = new HashMap<>();
        form.put("username", user);
        // The fixed password has to match what the server holds for the user, or no next screen is
        // started.
        form.put("password", "Secret-1");
        UserAuth.submitLogin(form, LoginActivity.DEFAULT_MODE, new LoginResponseListener(screen));
        return next(screen);
    }

    /** The latest dialog that is not a progress dialog, or null. */
    static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Progress dialogs are AlertDialogs too; without this check a spinner shown during a
        // request would pass for the question a test waits for.
        return d instanceof ProgressDialog ? null : d;
    }

    static View find(View view, String text) {
        // Depth-first search for the first TextView whose text equals the string exactly;
        // contentEquals compares with any CharSequence, including styled text. Returns null when
        // nothing matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static ActivityController<DeviceInsertCodeActivity> codeScreen(Intent intent) {
        // setup creates, starts and resumes the screen. The controller is returned so a test can
        // pause and resume it later.
        return Robolectric.buildActivity(DeviceInsertCodeActivity.class, intent).setup();
    }

    @Test
    public void restoreIsRefusedByTheLicence() {
        String user = LoginTest.newUser("devices");
        Intent main = login(user);
        // Added after login but before the main screen opens, under this device's cid, so the
        // restore question finds it.
        Backend.get().addDeviceToken(user, ConfigStore.getOrCreateCid(), "", "Bank");
        StartApp.open(main);
        waitFor(() -> dialog() != null);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the seeds come without PIN protection, which the licence as configured refuses
        waitFor(() -> toast().equals("License doesn't allow to activate token without PIN protection."));
        // The refused restore leaves no token on the device.
        assertTrue(T4Token.findAll().isEmpty());
    }

    /** The labels of the tokens on the device and of the cards on the main screen. */
    static void imported(String... labels) {
        // Waits for the count, then compares labels in order. For example, imported("Bank",
        // "Shop") needs exactly two tokens, Bank then Shop, and the same titles on the first two
        // cards.
        waitFor(() -> T4Token.findAll().size() == labels.length);
        List<String> stored = new ArrayList<>();
        for (Object token : T4Token.findAll())
            stored.add(((T4Token) token).getLabel());
        assertEquals(Arrays.asList(labels), stored);
        MainActivity main = TokenUser.main();
        for (int i = 0; i < labels.length; i++)
            assertEquals(labels[i], TokenListTest.title(main, i));
    }

    @Test
    public void restoreThisDevice() {
        // Lets seeds without PIN protection through, unlike the licence in
        // restoreIsRefusedByTheLicence.
        allowTokensWithoutPin();
        String user = LoginTest.newUser("devices");
        Intent main = login(user);
        // After a login with no tokens on the device, the main screen is opened with the
        // migrateDevice action.
        assertEquals("migrateDevice", main.getAction());
        Backend.get().addDeviceToken(user, ConfigStore.getOrCreateCid(), "", "Bank");
        Backend.get().addDeviceToken(user, ConfigStore.getOrCreateCid(), "", "Shop");
        StartApp.open(main);
        waitFor(() -> dialog() != null);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        imported("Bank", "Shop");
    }

    @Test
    public void restoreAsksOnlyWhenThisDeviceHasTokens() {
        String user = LoginTest.newUser("devices");
        Intent main = login(user);
        Backend.get().addDeviceToken(user, "c1d0another", "Tablet of Ann", "Bank");
        MainActivity screen = (MainActivity) StartApp.open(main);
        waitFor(() -> screen.progressDialog == null);
        // A token of a different device does not count: once the progress dialog is gone, no
        // question is shown.
        assertNull(dialog());
    }

    @Test
    public void importTokensFromAnotherDevice() {
        allowTokensWithoutPin();
        String user = LoginTest.newUser("devices");
        Backend.get().addDeviceToken(user, "c1d0pixel", "Pixel of Ann", "Bank");
        Backend.get().addDeviceToken(user, "c1d0pixel", "Pixel of Ann", "Shop");
        Activity main = StartApp.open(login(user));
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Activity settings = StartApp.open(next(main));
        View row = find(settings.getWindow().getDecorView(), settings.getString(R.string.prefs_import_tokens));
        // The text found is not clickable itself. Climbing parents until one has a click listener
        // reaches the row that handles the tap.
        while (!row.hasOnClickListeners())
            row = (View) row.getParent();
        row.performClick();
        Intent toDevices = next(settings);
        DevicesActivity devices = (DevicesActivity) StartApp.open(toDevices);
        assertTrue(StartApp.screen(devices).contains(" *")); // this device
        ListView list = devices.devicesList;
        View device = find(list, "Pixel of Ann");
        int position = list.getPositionForView(device);
        // performItemClick needs the row's position and id, looked up from the view that shows the
        // device name.
        list.performItemClick(device, position, list.getItemIdAtPosition(position));
        // The positive button confirms the import from the chosen device.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toCode = next(devices);
        DeviceInsertCodeActivity code = codeScreen(toCode).get();
        String sent = Backend.get().lastCode(user);
        // Any code other than the sent one must fail; taking 111111 when 000000 was sent keeps the
        // wrong code wrong.
        code.codeField.setText(sent.equals("000000") ? "111111" : "000000");
        code.confirmButton.performClick();
        waitFor(() -> toast().equals("Verification code not valid"));
        // The wrong code imports nothing.
        assertTrue(T4Token.findAll().isEmpty());

        code.codeField.setText(sent);
        code.confirmButton.performClick();
        waitFor(code::isFinishing);
        // The code screen's result goes to the devices screen, which finishes. Its result goes to
        // settings, which shows the count: 2 for Bank and Shop.
        shadowOf(devices).receiveResult(toCode, shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        assertTrue(devices.isFinishing());
        shadowOf(settings).receiveResult(toDevices, shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
        assertEquals(settings.getString(R.string.devices_imported_tokens, 2), toast());
        imported("Bank", "Shop");
    }

    @Test
    public void codeScreenAsksForTheCodeResendsItAndTakesItFromALink() {
        String user = LoginTest.newUser("devices");
        StartApp.open(login(user));
        // Started with a bare intent: confirm with an empty field only gives a toast and no
        // progress dialog.
        ActivityController<DeviceInsertCodeActivity> controller = codeScreen(new Intent(RuntimeEnvironment.getApplication(), DeviceInsertCodeActivity.class));
        DeviceInsertCodeActivity code = controller.get();
        code.confirmButton.performClick();
        assertEquals(code.getString(R.string.new_service_insert_token_pin), toast());
        assertNull(code.progressDialog);

        code.resendButton.performClick();
        // Waits for both a code on the server and the progress dialog to close.
        waitFor(() -> Backend.get().lastCode(user) != null && code.progressDialog == null);
        assertEquals(code.getString(R.string.new_service_resend_code_msg), toast());

        String sent = Backend.get().lastCode(user);
        Activity link = StartApp.open(new Intent(Intent.ACTION_VIEW, Uri.parse("t4id://link?op=enroll&otp=" + sent))
                .setClass(RuntimeEnvironment.getApplication(), RegSchemaT4idActivity.class));
        // An enroll link with otp carries the code. The link screen finishes at once, and the code
        // screen shows the code only after a pause and resume.
        assertTrue(link.isFinishing());
        controller.pause().resume();
        assertEquals(sent, code.codeField.getText().toString());
        // submitted: no device moved its tokens here, so there is nothing to import
        waitFor(() -> toast().equals("Tokens not found for device"));
        // The failed import leaves the code screen open.
        assertFalse(code.isFinishing());
    }
}
