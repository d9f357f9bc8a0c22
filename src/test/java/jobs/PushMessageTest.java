/*
 * Robolectric tests that deliver push messages to the app's messaging service through
 * PushUser.push and check what follows. The outcome is either a notification with id 1000, a
 * reload of an open history screen, or nothing at all. Each test builds a fresh PushUser, which
 * logs a user in and enrols a PIN token on the backend, so pushes carry that user's hashed uid.
 * Screens are followed by chaining tap and PushUser.next, which waits for the activity an activity
 * starts and then opens it. The last test sends the service a new-token intent instead of a
 * message.
 */
package jobs;

import static jobs.PushUser.next;
import static jobs.PushUser.push;
import static jobs.PushUser.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.EnrollDetailsActivity;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.OobActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4PushAuthStatus;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;

import host.AppTest;
import host.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A push message arrives at the app's messaging service, and the screen its notification opens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest extends AppTest {

    /**
     * Reads the notification with id 1000 from the shadow notification manager; the tests treat a
     * null result as the service having posted none.
     */
    private static Notification notification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1000);
    }

    /** The screen the notification opens. */
    private static Activity tap(Notification n) {
        // Replays the saved intent of the notification's content PendingIntent through
        // StartApp.open, as a tap on the notification would.
        return StartApp.open(shadowOf(n.contentIntent).getSavedIntent());
    }

    private static ActivityController<HistoryActivity> history() {
        // Runs the history screen through setup, so it is created, started and resumed before any
        // push arrives.
        return Robolectric.buildActivity(HistoryActivity.class).setup();
    }

    @Test
    public void oobPushNotifiesAndTheNotificationOpensTheTransaction() throws Exception {
        PushUser u = new PushUser();
        // Adds a pending transaction for the user's token on the backend; the push names it under
        // "id".
        String trx = u.transaction(true, 3, "Pay 10 EUR to Bob?", null);
        // The "uid" must be this user's hashed name, or the service drops the push, as the next
        // test shows.
        push("message", "oob", "id", trx, "uid", u.uid());
        // The notification first opens MainActivity, which then starts OobActivity for the
        // transaction.
        Activity main = tap(notification());
        assertTrue(main instanceof MainActivity);
        OobActivity oob = (OobActivity) next(main);
        assertEquals(trx, oob.authentication.getTransactionId());
    }

    @Test
    public void pushesOfAnotherUserOrOfUnknownTypeAreDropped() throws Exception {
        PushUser u = new PushUser();
        String trx = u.transaction(true, 3, "Pay", null);
        // A uid with the same Base64 length as uid() that is not this user's.
        String other = Base64.encodeToString(new byte[32], Base64.NO_WRAP);
        push("message", "oob", "id", trx, "uid", other);
        // The right user, but a message type the service does not act on.
        push("message", "hello", "id", trx, "uid", u.uid());
        // Neither push may leave notification 1000 behind.
        assertNull(notification());
        // a notification of another user's push, opened after a change of user, is refused too
        Activity main = openOob(trx, other);
        toast(main.getString(R.string.push_error_username));
        // An empty uid is refused with the expired-push toast, not the wrong-user one.
        openOob(trx, "");
        toast(main.getString(R.string.error_push_expired));
    }

    /**
     * Opens MainActivity as the oob notification would, with the transaction id and uid as extras;
     * unlike PushUser.open, it sets no "message" extra.
     */
    private static Activity openOob(String trx, String uid) {
        return StartApp.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setAction("oob")
                .putExtra("id", trx).putExtra("uid", uid));
    }

    @Test
    public void oobPushWhileTheHistoryIsOpenReloadsIt() throws Exception {
        PushUser u = new PushUser();
        // The history screen is resumed before the push, so the service reloads it instead of
        // notifying.
        HistoryActivity history = history().get();
        String trx = u.transaction(true, 3, "Pay", null);
        push("message", "oob", "id", trx, "uid", u.uid());
        // Waits until the adapter holds the one transaction and HistoryActivity.pendingLoads is
        // back to 0, so the reload has finished.
        waitFor(() -> history.adapter.getCount() == 1 && HistoryActivity.pendingLoads == 0);
        assertNull(notification());
    }

    @Test
    public void oobRefreshPushUpdatesTheTransactionsStatus() throws Exception {
        PushUser u = new PushUser();
        String shown = u.transaction(true, 3, "Pay", null);
        String later = u.transaction(true, 3, "Pay more", null);
        ActivityController<HistoryActivity> screen = history();
        HistoryActivity history = screen.get();
        // Loads both transactions and waits for a count of 2 before anything changes on the
        // server.
        history.loadTransactions(false);
        waitFor(() -> history.adapter.getCount() == 2 && HistoryActivity.pendingLoads == 0);
        // while the history is open: a new transaction that the service cancelled goes away
        u.server.setTransactionStatus(shown, 4);
        push("message", "oob-refresh", "id", shown, "uid", u.uid());
        waitFor(() -> history.adapter.getCount() == 1 && HistoryActivity.pendingLoads == 0);
        assertNull(notification());
        // else a notification opens the transaction with its new status
        screen.pause();
        // After the server status is set to 3, the transaction opened from the notification is
        // expected to read EXPIRED.
        u.server.setTransactionStatus(later, 3);
        push("message", "oob-refresh", "id", later, "uid", u.uid());
        OobActivity oob = (OobActivity) next(tap(notification()));
        assertEquals(T4PushAuthStatus.EXPIRED, oob.authentication.getStatus());
    }

    @Test
    public void initPushOpensTheEnrolmentOfTheNewToken() throws Exception {
        PushUser u = new PushUser();
        // Adds a second, still pending token on the backend; the init push names its uid under
        // "pushid" rather than "id".
        String uid = u.server.addToken(u.name, "Bank", 30, "SHA256", 0);
        push("message", "init", "pushid", uid, "uid", u.uid());
        // The notification leads through MainActivity to the enrolment details of that token.
        assertTrue(next(tap(notification())) instanceof EnrollDetailsActivity);
    }

    @Test
    public void statusPushDisablesTheTokenWithAWarning() throws Exception {
        PushUser u = new PushUser();
        // The status push names the token by its unique id, parsed from hex into bytes and encoded
        // as Base64, not by the hex string itself.
        String tokenId = Base64.encodeToString(java.util.HexFormat.of().parseHex(u.tokenUid), Base64.NO_WRAP);
        // Moves the token to another device on the backend, which the push then reports under
        // "newdev".
        u.server.moveToken(u.tokenUid, "cid-of-the-pixel", "Pixel 8");
        push("message", "status", "tokenid", tokenId, "newdev", "Pixel 8", "uid", u.uid());
        tap(notification());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The warning shown after the tap must name the new device.
        assertTrue(shadowOf(warning).getMessage().toString().contains("Pixel 8"));
    }

    private static void newToken(String token) {
        // Builds the intent that the messaging library uses for a new push token, with the token
        // under "token", and starts the service with it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.syvoto.time4eid.app.service.T4IDFirebaseMessagingService.class)
                .setAction(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token);
        PushUser.startService(intent);
    }

    @Test
    public void newPushTokenIsStoredOnlyForALoggedInUser() throws Exception {
        newToken("push-token-0");
        // Before any user logs in, the token must not be stored under "pushId".
        assertNotEquals("push-token-0", ConfigStore.getConfig("pushId"));
        // Constructing a PushUser logs a user in, after which the next token is stored.
        new PushUser();
        newToken("push-token-1");
        assertEquals("push-token-1", ConfigStore.getConfig("pushId"));
    }
}
