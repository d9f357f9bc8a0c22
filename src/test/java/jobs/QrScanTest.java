/*
 * Robolectric tests of the QR scanner, T4CameraActivity, whose camera is fed a PNG in a temporary
 * file named by the system property time4eid.camera.image. Each scan closes the previous scanner,
 * waits until AppTest.settled, writes the new code and then builds the scanner; the After method
 * closes it and clears the property. Tests either log a user in through UserAuth.submitLogin or
 * stay logged out. They then check the intent the scanner starts, the dialog or toast it shows,
 * and whether it finishes. The signed-code tests take a payload from the backend's offlineQr,
 * prefix it with T4ID;; and change single bytes to reach each error.
 */
package jobs;

import static jobs.TokenUser.intent;
import static jobs.TokenUser.string;
import static jobs.TokenUser.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.OtpActivity;
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity;
import com.syvoto.time4eid.app.camera.T4CameraActivity;
import com.syvoto.time4eid.sdk.v2.database.RCertificates;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import host.AppTest;
import host.Backend;
import host.StartApp;

import io.realm.Realm;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Scanning QR codes: otpauth tokens, registration links and signed offline codes. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest extends AppTest {
    /** The RFC 4226 test secret "12345678901234567890": its HOTP values for counters 5 and 6 are 254676, 287922. */
    static final String HOTP = "otpauth://hotp/ACME:bob?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=ACME&counter=5";
    /**
     * A registration link on the local backend; scanning it leads to RegSchemaT4idActivity with
     * the link as the intent's data.
     */
    static final String LINK = "http://localhost:8765/t4id?op=activation&id=qr1";
    /**
     * Counts logins so that, together with the nano time, each user name is unique.
     */
    static int users;
    /**
     * The last logged-in name; signedCodeChecks adds a token for it on the backend.
     */
    static String user;
    /**
     * The scanner that is open, or null once close() has torn it down.
     */
    ActivityController<T4CameraActivity> camera;

    @After
    public void closeCamera() {
        // Tears down any scanner the test left open.
        close();
        System.clearProperty("time4eid.camera.image");
    }

    /** A user logged in with the app's login call; the app then starts on its main screen. */
    static Activity loggedIn() {
        user = "qr" + (++users) + "-" + System.nanoTime() + "@example.com";
        Backend.get().addUser(user, "Secret-1");
        AtomicReference<ServiceResponse> done = new AtomicReference<>();
        HashMap<String, Object> form = new HashMap<>();
        form.put("username", user);
        form.put("password", "Secret-1");
        // A password login with loginType 1; a status code of 0 is required before the app is
        // launched.
        form.put("loginType", 1);
        UserAuth.submitLogin(form, 0, done::set);
        waitFor(() -> done.get() != null);
        assertEquals(0, (int) done.get().statusCode);
        return StartApp.launch();
    }

    /** The otpauth token of HOTP, enrolled with the app's calls; returns its server id. */
    static String enrolled() {
        AtomicReference<Object> done = new AtomicReference<>();
        // The token is read right after this call with no wait, so the code relies on this
        // callback having already run; only the completion call below is waited for.
        T4Token.initializeTokenWithGoogleAuthQRCode(HOTP, (r, t) -> done.set(t));
        T4Token token = (T4Token) done.get();
        done.set(null);
        // Completes the token with no protection.
        token.completeGoogleAuthenticator(HOTP, null, T4ProtectionType.T4_PROTECTION_NONE, false, done::set);
        waitFor(() -> done.get() != null);
        return token.getTokenId().getUniqueTokenId();
    }

    /** Opens the scanner as the app does (camera allowed), its camera seeing a QR code of text. */
    T4CameraActivity scan(Intent intent, String text) throws Exception {
        close();
        waitFor(AppTest::settled); // the requests of the codes seen before (one per frame) are answered
        // Every scan uses a code 400 pixels square.
        showToCamera(text, 400);
        camera = Robolectric.buildActivity(T4CameraActivity.class, intent).setup();
        return camera.get();
    }

    /** The camera stand-in sees a QR code of text, size pixels square; the camera is allowed. */
    static void showToCamera(String text, int size) throws Exception {
        BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < bits.getHeight(); y++)
            for (int x = 0; x < bits.getWidth(); x++)
                image.setRGB(x, y, bits.get(x, y) ? 0 : 0xffffff);
        File file = File.createTempFile("qrcode", ".png");
        // The temporary file is removed when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        // The scanner's camera takes its image from this path until the After method clears the
        // property.
        System.setProperty("time4eid.camera.image", file.getPath());
        // Granting CAMERA here lets the scanner skip its permission request;
        // deniedCameraClosesTheScanner does not call this, so it can reach that request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    T4CameraActivity scan(String text) throws Exception {
        return scan(new Intent(RuntimeEnvironment.getApplication(), T4CameraActivity.class), text);
    }

    /** The scanner leaves the screen (another covers it, or it closed): its camera stops. */
    void close() {
        if (camera != null) {
            // Runs the lifecycle down, so the camera stops and the next scan gets a fresh
            // activity.
            camera.pause().stop().destroy();
            camera = null;
        }
    }

    static AlertDialog dialog(int message) {
        // Waits for any dialog, then requires its message to equal the given string resource
        // exactly.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void otpauthCodeEnrollsTheTokenAndShowsItsOtp() throws Exception {
        Activity main = loggedIn();
        shadowOf(main).clickMenuItem(R.id.action_qrScan);
        // The intent started by the menu item is passed on, so the scanner runs as the app
        // launched it.
        scan(shadowOf(main).getNextStartedActivity(), HOTP);
        // The otpauth code leads to EnrollDetailsActivity; the scanner is closed before those
        // details are opened and confirmed.
        Intent details = intent(EnrollDetailsActivity.class);
        close();
        StartApp.open(details).findViewById(R.id.confirmButton).performClick();
        Intent shown = intent(OtpActivity.class);
        // the app checks the token with one OTP (counter 5), then shows the next
        assertEquals("287922", ((TextView) StartApp.open(shown).findViewById(R.id.otpField)).getText().toString());
        String uid = new JSONObject(shown.getStringExtra("t4TokenId")).getString("uniqueTokenId");
        // The backend reports status 1 for the token after the confirmation.
        assertEquals(1, (int) Backend.get().tokenStatus(uid));
    }

    @Test
    public void otpauthCodeNeedsAUserAndAValidUri() throws Exception {
        // With no user logged in, the app launches on the screen that has the QR button.
        Backend.get();
        Activity login = StartApp.launch();
        login.findViewById(R.id.qrCodeButton).performClick();
        T4CameraActivity scanner = scan(shadowOf(login).getNextStartedActivity(), HOTP);
        // Without a user, an otpauth code shows the login-required dialog; its positive button
        // closes the scanner, and no token is stored.
        dialog(R.string.error_login_required).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(scanner::isFinishing);
        assertTrue(T4Token.findAll().isEmpty());

        loggedIn();
        // An hotp URI without a counter is refused with a toast, and the scanner finishes.
        scanner = scan(HOTP.replace("&counter=5", ""));
        toast("COUNTER is missing for hotp TYPE");
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void linkCodeWithoutUserAsksFirstThenOpensRegistration() throws Exception {
        Backend.get();
        Activity login = StartApp.launch();
        login.findViewById(R.id.qrCodeButton).performClick();
        T4CameraActivity scanner = scan(shadowOf(login).getNextStartedActivity(), LINK);
        AlertDialog asking = dialog(R.string.info_complete_enroll);
        // the code stays in view for more frames: the app asks once
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertEquals(asking, ShadowAlertDialog.getLatestAlertDialog());
        asking.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent next = intent(RegSchemaT4idActivity.class);
        // The link itself is handed on as the intent's data.
        assertEquals(LINK, next.getDataString());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void linkCodeWithAccessTokenOrUserOpensRegistrationAtOnce() throws Exception {
        Backend.get();
        StartApp.launch();
        // With an accessToken parameter, the link opens registration at once even though nobody is
        // logged in.
        String withToken = LINK + "&accessToken=abc";
        scan(withToken);
        assertEquals(withToken, intent(RegSchemaT4idActivity.class).getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With a logged-in user, the plain link needs no question either.
        loggedIn();
        scan(LINK);
        assertEquals(LINK, intent(RegSchemaT4idActivity.class).getDataString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signedCodeShowsTheOtpForItsChallengeAndMessage() throws Exception {
        Activity main = loggedIn();
        String uid = enrolled();
        shadowOf(main).clickMenuItem(R.id.action_qrScan);
        String message = "{\"T\":\"Payment\",\"S\":\"10 EUR to Bob\"}";
        // offlineQr returns Base64 text for the token, challenge CA-1 and the message, and the
        // scanner expects that text after the T4ID;; prefix.
        T4CameraActivity scanner = scan(shadowOf(main).getNextStartedActivity(), "T4ID;;" + Backend.get().offlineQr(uid, "CA-1", message));
        Intent shown = intent(OtpActivity.class);
        assertTrue(scanner.isFinishing());
        assertEquals("CA-1", shown.getStringExtra("challenge"));
        assertEquals(message, shown.getStringExtra("extraInfo"));
        Activity otp = StartApp.open(shown);
        // The OTP screen shows the message's S value as its subtitle.
        assertEquals("10 EUR to Bob", ((TextView) otp.findViewById(R.id.extraInfoSubtitle)).getText().toString());
        // The OTP shown is six digits.
        assertTrue(((TextView) otp.findViewById(R.id.otpField)).getText().toString().matches("\\d{6}"));
    }

    @Test
    public void signedCodeChecks() throws Exception {
        loggedIn();
        String uid = enrolled();
        // The decoded payload from which each case below alters a copy.
        byte[] good = Base64.getDecoder().decode(Backend.get().offlineQr(uid, "CA-1", "{}"));

        // a certificate the device lacks is fetched with getQRCertificate
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // With RCertificates emptied, the first scan has to fetch the certificate, and exactly one
        // is stored afterwards.
        realm.where(RCertificates.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        scan(code(good));
        intent(OtpActivity.class);
        assertEquals(1, Realm.getDefaultInstance().where(RCertificates.class).findAll().size());

        // A 10-byte payload is reported as too short, with its length in the message.
        scan(code(new byte[10]));
        toast(string(R.string.qrscan_error_payload_too_short, "10"));
        byte[] bad = good.clone();
        // Setting the first byte to 3 gives the invalid-version toast naming 3.
        bad[0] = 3;
        scan(code(bad));
        toast(string(R.string.qrscan_error_invalid_payload_version, "3"));
        // A payload cut to 100 bytes is again reported as too short.
        scan(code(Arrays.copyOf(good, 100)));
        toast(string(R.string.qrscan_error_payload_too_short, "100"));
        bad = good.clone();
        // Flipping the low bit of the second byte gives a certificate-not-found error.
        bad[1] ^= 1;
        scan(code(bad));
        toast("Signing certificate not found");
        bad = good.clone();
        // With the first byte set to 2, the version check passes and signature verification fails
        // instead.
        bad[0] = 2;
        scan(code(bad));
        toast(string(R.string.qrscan_error_data_signature_verify_failed));
        bad = good.clone();
        // Flipping one bit at offset 276 gives a "block incorrect" toast, and in this case the
        // scanner stays open.
        bad[21 + 255] ^= 1;
        T4CameraActivity scanner = scan(code(bad));
        toast("block incorrect");
        assertTrue(!scanner.isFinishing());

        // A token added on the backend but never enrolled on the device makes a correctly signed
        // code fail with token-not-found.
        String unknown = Backend.get().addToken(user, "Time4eID", 30, "SHA256", 0);
        scan(code(Base64.getDecoder().decode(Backend.get().offlineQr(unknown, "CA-1", "{}"))));
        toast(string(R.string.token_not_found));

        // text that is no Base64 (one digit short) takes a logged-in user to the registration
        scan("x");
        // The raw text is handed on as the intent's data.
        assertEquals("x", intent(RegSchemaT4idActivity.class).getDataString());
    }

    static String code(byte[] payload) {
        // Prefixes T4ID;; to the standard Base64 of the payload, the form the scanner expects.
        return "T4ID;;" + Base64.getEncoder().encodeToString(payload);
    }

    @Test
    public void deniedCameraClosesTheScanner() {
        Backend.get();
        Activity login = StartApp.launch();
        login.findViewById(R.id.qrCodeButton).performClick();
        // Built without showToCamera, so the camera permission is not granted and the scanner
        // requests it.
        T4CameraActivity scanner = Robolectric.buildActivity(T4CameraActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(scanner).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // Answers the request with a denial; the scanner then shows the camera-permission toast
        // and finishes.
        scanner.onRequestPermissionsResult(shadowOf(scanner).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(string(R.string.error_camera_permission), ShadowToast.getTextOfLatestToast());
        assertTrue(scanner.isFinishing());
    }
}
