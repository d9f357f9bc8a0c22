package jobs;

import static host.AppTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.ConfigurePinActivity;
import com.syvoto.time4eid.app.activity.EditActivity;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.EnrollInsertPinActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import host.AppTest;
import host.Backend;
import host.StartApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.T4Server;

/**
 * Shared setup of the token tests: a user logged in through the app's login call, with tokens the
 * stand-in offers, one per service (a token replaces the earlier ones of its service), enrolled
 * through the main screen's plus, the details screen and the PIN screen.
 */
final class TokenUser {
    static final String PIN = "12345";
    static final String[] SERVICES = {"Bank", "Mail"};
    final T4Server server = Backend.get();
    final String name;
    final List<String> uids = new ArrayList<>();
    /** The main screen the enrolments ran on. */
    final MainActivity main;

    /** TOTP tokens (30 s) with the PIN. */
    TokenUser(int tokens) {
        this(tokens, 30, false);
    }

    /** step 0 gives HOTP tokens; with evidence the PIN screen's "show wrong PIN" is ticked. */
    TokenUser(int tokens, int step, boolean evidence) {
        name = HistoryTest.login("tokens");
        main = (MainActivity) StartApp.launch();
        for (int i = 0; i < tokens; i++) {
            String uid = server.addToken(name, SERVICES[i], step, "SHA256", 0);
            shadowOf(main).clickMenuItem(R.id.action_plus);
            started(EnrollDetailsActivity.class).findViewById(R.id.confirmButton).performClick();
            Activity pin = started(EnrollInsertPinActivity.class);
            ((EditText) pin.findViewById(R.id.pinField)).setText(PIN);
            ((EditText) pin.findViewById(R.id.confirmPinField)).setText(PIN);
            if (evidence)
                pin.findViewById(R.id.errorEvidenceCheck).performClick();
            pin.findViewById(R.id.confirmButton).performClick();
            // the server's activation, then its reply on the device
            waitFor(() -> Integer.valueOf(1).equals(server.tokenStatus(uid)) && token(uid) != null
                    && token(uid).getStatus() == T4TokenStatus.TOKEN_ACTIVE);
            uids.add(uid);
        }
        drain();
    }

    /** The stored token of the stand-in's id. */
    static T4Token token(String uid) {
        for (Object t : T4Token.findAll())
            if (((T4Token) t).getTokenId().getUniqueTokenId().equals(uid))
                return (T4Token) t;
        return null;
    }

    /** Lets the requests under way finish. */
    static void settle() {
        waitFor(AppTest::settled);
    }

    /** Forgets the screens started so far. */
    static void drain() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** The intent of the next screen of the type the app starts, passing over the others. */
    static Intent intent(Class<? extends Activity> type) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found.set(i);
                    return true;
                }
            return false;
        });
        return found.get();
    }

    /** Opens the next screen of the type the app starts. */
    static <T extends Activity> T started(Class<T> type) {
        return type.cast(StartApp.open(intent(type)));
    }

    /** The main screen as the app opens it at start, once its refresh from the server is done. */
    static MainActivity main() {
        drain();
        MainActivity main = (MainActivity) StartApp.launch();
        settle();
        drain();
        return main;
    }

    /** The card of the main list at the position. */
    static View card(MainActivity main, int position) {
        return ((ViewGroup) main.tokenList.getChildAt(0)).getChildAt(position);
    }

    /** The card's menu, its edit item chosen. */
    static void chooseEdit(MainActivity main, int position) {
        card(main, position).findViewById(R.id.threeDotMenuLayout).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_edit));
    }

    /** The token editor, opened through the card's menu. */
    static EditActivity edit(MainActivity main, int position) {
        chooseEdit(main, position);
        return started(EditActivity.class);
    }

    /** The PIN configuration page the app opens next: the new PIN typed twice, then done; returns the page once it finished. */
    static ConfigurePinActivity newPin(String pin) {
        ConfigurePinActivity configure = started(ConfigurePinActivity.class);
        AccountTest.type(configure, R.id.pinNew, pin);
        AccountTest.type(configure, R.id.pinConfirmNew, pin);
        shadowOf(configure).clickMenuItem(R.id.action_done);
        waitFor(configure::isFinishing);
        return configure;
    }

    /** Types the PIN into the PIN step shown on the screen and confirms it with the menu's done. */
    static void pin(Activity screen, String pin) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.pinCode)).setText(pin);
        shadowOf(screen).clickMenuItem(R.id.action_done);
    }

    /** Waits for a toast with the text. */
    static void toast(String text) {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && text.equals(ShadowToast.getTextOfLatestToast().toString()));
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The device's fingerprint sensor and enrolled fingers. */
    static void fingerprint(boolean sensor, int fingers) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.fingerprint", sensor);
        ShadowFingerprintManager fm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(sensor);
        fm.setDefaultFingerprints(fingers);
    }
}
