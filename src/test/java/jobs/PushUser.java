package jobs;

import static host.AppTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.service.T4IDFirebaseMessagingService;
import com.syvoto.time4eid.sdk.v2.enums.T4ProtectionType;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4Token;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import host.Backend;
import host.StartApp;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.T4Server;

/** Shared setup of the push tests: a logged-in user with an active PIN token, and push delivery. */
final class PushUser {
    static final String PIN = "13579";
    private static int count;
    final String name;
    final String tokenUid;
    final T4Server server = Backend.get();

    /** Logs in through the app's login call and enrols the stand-in's pending token with a PIN through the app's seed and activation calls. */
    PushUser() {
        name = "push" + (++count) + "-" + System.nanoTime() + "@example.com";
        server.addUser(name, "Secret-1");
        tokenUid = server.addToken(name, "Time4eID", 30, "SHA256", 0);
        HashMap<String, Object> form = new HashMap<>();
        form.put("username", name);
        form.put("googleToken", "stand-in");
        ok(cb -> UserAuth.submitLogin(form, 0, cb::set));
        enrol(tokenUid, T4ProtectionType.T4_PROTECTION_NUMERIC, PIN);
    }

    /** Stores the user's pending token with its seed and the protection, and activates it, as the app's enrolment does. */
    T4Token enrol(String uid, T4ProtectionType protection, String pin) {
        AtomicReference<Object> list = new AtomicReference<>();
        T4Token.getPendingTokenList((r, tokens) -> list.set(tokens));
        waitFor(() -> list.get() != null);
        T4Token token = ((List<T4Token>) list.get()).stream().filter(t -> t.getTokenId().getUniqueTokenId().equals(uid)).findFirst().get();
        ok(cb -> com.syvoto.time4eid.sdk.v2.models.T4Service.fetchCompanyServiceInfo((r, info) -> cb.set(r), token.getServiceName(), token.getCtxNode()));
        ok(cb -> token.getSeed(null, protection, pin, false, RuntimeEnvironment.getApplication(), cb::set));
        ok(cb -> T4Token.find(token.getTokenId()).activate(pin, RuntimeEnvironment.getApplication(), cb::set));
        return token;
    }

    private static void ok(java.util.function.Consumer<AtomicReference<ServiceResponse>> call) {
        AtomicReference<ServiceResponse> reply = new AtomicReference<>();
        call.accept(reply);
        waitFor(() -> reply.get() != null);
        assertFalse(reply.get().message, reply.get().isError());
    }

    /** The "uid" of the user's pushes. */
    String uid() throws Exception {
        return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(name.getBytes()), Base64.NO_WRAP);
    }

    /** Delivers a push message to the app's messaging service, as the push service would. */
    static void push(String... pairs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), T4IDFirebaseMessagingService.class);
        for (int i = 0; i < pairs.length; i += 2)
            intent.putExtra(pairs[i], pairs[i + 1]);
        startService(intent);
    }

    /** Starts the app's messaging service with the intent, as the push service does. */
    static void startService(Intent intent) {
        Robolectric.buildService(T4IDFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /** Opens a transaction as the "oob" notification does: MainActivity fetches it, then OobActivity shows it. */
    Activity open(String trx) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.syvoto.time4eid.app.activity.MainActivity.class)
                .setAction("oob").putExtra("message", "oob").putExtra("id", trx).putExtra("uid", uid());
        return next(StartApp.open(intent));
    }

    /** The screen an activity starts next, once it has started one. */
    static Activity next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return StartApp.open(shadowOf(from).getNextStartedActivity());
    }

    /** Types the PIN into the PIN step and presses the keyboard's done key. */
    static void enterPin(Activity screen, String pin) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        EditText field = screen.findViewById(R.id.pinCode);
        field.setText(pin);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    static void click(Activity screen, int id) {
        View view = screen.findViewById(id);
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** A pending transaction of the user with the service's extra fields (JSON), for the user's token or none. */
    String transaction(boolean withToken, int authType, String content, String extra) throws Exception {
        String trx = server.addTransaction(name, withToken ? tokenUid : null, "Payment", content, authType);
        if (extra != null)
            server.setTransaction(trx, extra);
        return trx;
    }

    /** Waits for a toast that starts with the text. */
    static void toast(String start) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(t -> ((android.widget.TextView) t.getView().findViewById(R.id.text)).getText().toString().startsWith(start)));
    }

    static androidx.fragment.app.Fragment step(androidx.fragment.app.FragmentActivity screen) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }
}
