package jobs;

import static jobs.TokenUser.started;
import static jobs.TokenUser.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EditActivity;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.ProtectionActivity;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.app.activity.TokenPinActivity;
import com.syvoto.time4eid.app.activity.UploadOathTokensActivity;
import com.syvoto.time4eid.app.camera.T4CameraActivity;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import host.AppTest;
import host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Uploading authenticator (OATH) tokens the service does not hold yet, from the settings. */
@RunWith(RobolectricTestRunner.class)
public class UploadOathTest extends AppTest {

    /**
     * An authenticator token scanned from a QR code while the service took no uploads; returns the
     * main screen.
     */
    static MainActivity scannedOathToken(TokenUser user) throws Exception {
        return scannedOathToken(user, "otpauth://totp/ACME:bob?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=ACME", false);
    }

    /** The same for the URI, uploaded at once when the service takes uploads. */
    static MainActivity scannedOathToken(TokenUser user, String uri, boolean uploads) throws Exception {
        waitFor(() -> PreferenceManager.getDefaultSharedPreferences(user.main).getBoolean("uploadTokenOATH", false));
        QrScanTest.showToCamera(uri, 300);
        shadowOf(user.main).clickMenuItem(R.id.action_qrScan);
        ActivityController<T4CameraActivity> camera = Robolectric.buildActivity(T4CameraActivity.class,
                TokenUser.intent(T4CameraActivity.class)).setup();
        EnrollDetailsActivity details = started(EnrollDetailsActivity.class);
        camera.pause().stop().destroy();
        if (!uploads)
            user.server.refuseNext("uploadTokenOATH", -32601, "Method not found");
        details.findViewById(R.id.confirmButton).performClick();
        TokenUser.intent(com.syvoto.time4eid.app.activity.OtpActivity.class);
        assertEquals(!uploads, ((T4Token) T4Token.findAll().get(0)).isUploadRequired());
        return TokenUser.main();
    }

    /** The same, then given the PIN on the protection page. */
    static MainActivity pinOathToken(TokenUser user) throws Exception {
        EditActivity edit = TokenUser.edit(scannedOathToken(user), 0);
        shadowOf(edit).clickMenuItem(R.id.edit_goToProtectionPage);
        started(ProtectionActivity.class).findViewById(R.id.pin_layout).performClick();
        TokenUser.newPin(TokenUser.PIN);
        return TokenUser.main();
    }

    /**
     * Settings, its upload row tapped; the upload screen asks the token's PIN screen, which gets
     * the PIN; the upload's result goes back to the settings, which are returned.
     */
    static SettingsActivity upload(TokenUser user, boolean refused) throws Exception {
        shadowOf(pinOathToken(user)).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = started(SettingsActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        settings.uploadOathPreference.clickView.performClick();
        Intent uploadIntent = TokenUser.intent(UploadOathTokensActivity.class);
        UploadOathTokensActivity upload = (UploadOathTokensActivity) StartApp.open(uploadIntent);
        Intent pinIntent = TokenUser.intent(TokenPinActivity.class);
        TokenPinActivity pin = (TokenPinActivity) StartApp.open(pinIntent);
        PushUser.enterPin(pin, TokenUser.PIN);
        if (refused)
            user.server.refuseNext("uploadTokenOATH", -32601, "Method not found");
        shadowOf(upload).receiveResult(pinIntent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        waitFor(upload::isFinishing);
        shadowOf(settings).receiveResult(uploadIntent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        return settings;
    }

    @Test
    public void pinTokenIsUploadedWithItsPin() throws Exception {
        TokenUser user = new TokenUser(0);
        SettingsActivity settings = upload(user, false);
        T4Token token = (T4Token) T4Token.findAll().get(0);
        assertEquals(Integer.valueOf(1), user.server.tokenStatus(token.getTokenId().getUniqueTokenId()));
        assertFalse(token.isUploadRequired());
        assertNull(settings.findPreference("catOath"));
    }

    /** A refused upload is told and the token waits; without the service's leave the row is not shown. */
    @Test
    public void refusedUploadIsReported() throws Exception {
        SettingsActivity settings = upload(new TokenUser(0), true);
        assertEquals(string(R.string.method_not_implemented), ShadowToast.getTextOfLatestToast());
        assertTrue(((T4Token) T4Token.findAll().get(0)).isUploadRequired());
        assertNotNull(settings.findPreference("catOath"));
        PreferenceManager.getDefaultSharedPreferences(settings).edit().putBoolean("uploadTokenOATH", false).apply();
        assertNull(((SettingsActivity) StartApp.open(settings.getIntent())).findPreference("catOath"));
    }

    /** The label of an authenticator token is its own: changed on the device only. */
    @Test
    public void oathTokenLabelChangesOnTheDevice() throws Exception {
        EditActivity edit = TokenUser.edit(scannedOathToken(new TokenUser(0)), 0);
        ((EditText) edit.findViewById(R.id.serviceLabel)).setText("Personal");
        shadowOf(edit).clickMenuItem(R.id.edit_update);
        assertEquals("Personal", ((T4Token) T4Token.findAll().get(0)).getLabel());
    }
}
