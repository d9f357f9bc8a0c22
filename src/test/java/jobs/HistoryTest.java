/*
 * Drives the history screen against the backend's server: each test seeds users and transactions
 * there, opens the list, then reads, refreshes, clears or long-presses rows. openHistory and read
 * both wait until HistoryActivity.pendingLoads is zero and then idle the main looper, so the
 * adapter is filled before any row is checked. rows turns the adapter into a title-sorted string
 * so that whole lists compare in one assertion. The static helpers (login, open, answer, drag) are
 * also called from other test classes.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.HistoryActivity;
import com.syvoto.time4eid.app.activity.RejectionReasonActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;
import com.syvoto.time4eid.sdk.v2.models.ServiceResponse;
import com.syvoto.time4eid.sdk.v2.models.T4PushAuthentication;
import com.syvoto.time4eid.sdk.v2.models.UserAuth;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import host.AppTest;
import host.Backend;
import host.StartApp;
import server.T4Server;

/** History: the list of push requests, its refresh, clearing and deleting. Also helpers that other tests share. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppTest {
    private final T4Server server = Backend.get();

    @Test
    public void listShowsRequestsAndRefreshFollowsThoseInProgress() {
        String user = login("hist");
        server.addTransaction(user, null, "Payment", "Pay 10 EUR to Bob?", 4);
        String transfer = server.addTransaction(user, null, "Transfer", "Move 50 EUR?", 4);
        server.settleLater(transfer);
        // Reading Transfer answers it with OK, but the server settles it later, so its row shows
        // IN_PROGRESS. Payment is never opened and stays NEW.
        HistoryActivity history = read(openHistory(), "Transfer");
        assertEquals("{Payment=NEW, Transfer=IN_PROGRESS}", rows(history));

        // Status 1 on the server is what the refreshed row shows as ACCEPTED.
        server.setTransactionStatus(transfer, 1);
        shadowOf(history).getOptionsMenu().performIdentifierAction(R.id.action_refresh, 0);
        waitFor(() -> rows(history).contains("Transfer=ACCEPTED"));

        server.addTransaction(user, null, "Login", "Log in to the portal?", 4);
        // Pull-to-refresh: a 400-pixel downward drag on the swipe layout reloads the list, which
        // brings in the Login request added after the screen opened.
        drag(history.swipeRefresh, 0, 400);
        waitFor(() -> rows(history).contains("Login=NEW"));
        assertFalse(history.swipeRefresh.c);
    }

    @Test
    public void refreshWithALostSessionShowsTheErrorAndKeepsTheList() {
        String user = login("hist");
        server.addTransaction(user, null, "Payment", "Pay 10 EUR to Bob?", 4);
        HistoryActivity history = openHistory();
        // Replacing the stored session key makes the refresh fail. The test waits for a toast, and
        // the rows loaded earlier must remain.
        ConfigStore.putConfig("sessionKey", "lost");
        shadowOf(history).getOptionsMenu().performIdentifierAction(R.id.action_refresh, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && !history.swipeRefresh.c);
        assertEquals("{Payment=NEW}", rows(history));
    }

    @Test
    public void clearDeletesOnlyCompletedRequests() {
        String user = login("hist");
        server.addTransaction(user, null, "Payment", "Pay 10 EUR to Bob?", 4);
        server.addTransaction(user, null, "Transfer", "Move 50 EUR?", 4);
        HistoryActivity history = openHistory();
        // Both requests are still NEW, so delete only shows the empty-history toast.
        shadowOf(history).getOptionsMenu().performIdentifierAction(R.id.action_delete, 0);
        assertEquals(history.getString(R.string.clear_history_empty), ShadowToast.getTextOfLatestToast());

        HistoryActivity after = read(history, "Transfer");
        // Once Transfer has been answered, delete asks for confirmation. Accepting removes the
        // completed row and leaves Payment.
        shadowOf(after).getOptionsMenu().performIdentifierAction(R.id.action_delete, 0);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows(after).equals("{Payment=NEW}"));
    }

    @Test
    public void longPressDeletesOrAsksForTheReason() throws Exception {
        String user = login("hist");
        String payment = server.addTransaction(user, null, "Payment", "Pay 10 EUR to Bob?", 4);
        String transfer = server.addTransaction(user, null, "Transfer", "Move 50 EUR?", 4);
        // A header with selectRejected set to 1 makes rejecting Transfer go through the reason
        // screen.
        server.setTransaction(transfer, "{\"header\":{\"selectRejected\":1}}");
        server.addTransaction(user, null, "Login", "Log in?", 4);
        HistoryActivity history = read(openHistory(), "Login");

        // a request still to answer, with a reason to give: the reason screen
        longPress(history, "Transfer");
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent reason = shadowOf(history).getNextStartedActivity();
        assertEquals(RejectionReasonActivity.class.getName(), reason.getComponent().getClassName());
        // The extra arrives as a serializable T4PushAuthentication, and its id must be the one the
        // server issued.
        assertEquals(transfer, ((T4PushAuthentication) reason.getSerializableExtra("transactionObj")).getTransactionId());

        // a completed one: deleted here only
        longPress(history, "Login");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !rows(history).contains("Login"));

        // a request still to answer, without a reason: denied at the server, then deleted
        longPress(history, "Payment");
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !rows(history).contains("Payment"));
        // Status 2 is what the server holds for Payment after the denial.
        assertEquals(Integer.valueOf(2), server.transactionStatus(payment));
        assertEquals("{Transfer=NEW}", rows(history));
    }

    /** Taps a message, answers it with OK on its screen and follows to the history the app returns to. */
    private static HistoryActivity read(HistoryActivity history, String title) {
        for (int i = 0; i < history.adapter.getCount(); i++) {
            if (history.adapter.getItem(i).getTitle().equals(title)) {
                // Every row whose title matches is clicked. The intent taken next is the one the
                // click started.
                shadowOf(history.transactionList).performItemClick(i);
            }
        }
        // open parcels the intent first, so the message screen receives its extras the way a real
        // delivery hands them over.
        Activity oob = open(shadowOf(history).getNextStartedActivity());
        oob.findViewById(R.id.btnOk).performClick();
        // OK answers in the background. The test waits until the screen has started the history
        // before it takes that intent.
        waitFor(() -> shadowOf(oob).peekNextStartedActivity() != null);
        HistoryActivity next = (HistoryActivity) open(shadowOf(oob).getNextStartedActivity());
        waitFor(() -> HistoryActivity.pendingLoads == 0);
        // Idling runs the main-thread work that is still queued after the loads end, so the
        // adapter holds the new rows.
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    private static String rows(HistoryActivity history) {
        // A TreeMap sorts by title, which gives for example {Payment=NEW, Transfer=IN_PROGRESS}
        // whatever the list's order. Rows with the same title keep only the last row's status.
        Map<String, String> rows = new TreeMap<>();
        for (int i = 0; i < history.adapter.getCount(); i++) {
            rows.put(history.adapter.getItem(i).getTitle(), history.adapter.getItem(i).getStatus().name());
        }
        return rows.toString();
    }

    private static void longPress(HistoryActivity history, String title) {
        for (int i = 0; i < history.adapter.getCount(); i++) {
            if (history.adapter.getItem(i).getTitle().equals(title)) {
                // The listener is called directly with a null view. Both the position and the id
                // are the row index.
                history.transactionList.getOnItemLongClickListener().onItemLongClick(history.transactionList, null, i, i);
            }
        }
    }

    // ---- helpers that other tests share ----

    /** A user of the backend stand-in, logged in through the app's login call as the login screen makes it; returns the name. */
    static String login(String prefix) {
        String user = LoginTest.newUser(prefix);
        HashMap<String, Object> form = new HashMap<>();
        form.put("username", user);
        form.put("password", "Secret-1");
        ServiceResponse[] reply = {null};
        // The callback may come on another thread. The one-element array carries its reply out,
        // and waitFor polls until it is set.
        UserAuth.submitLogin(form, 0, r -> reply[0] = r);
        waitFor(() -> reply[0] != null);
        // An error reply fails the test with the server's message.
        assertFalse(reply[0].message, reply[0].isError());
        return user;
    }

    /** Opens the activity an intent names, its extras parcelled as Android delivers them to another activity. */
    static Activity open(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Writing to a parcel and reading it back builds a separate Intent whose extras were
        // marshalled, as for another activity. setDataPosition(0) rewinds the parcel before the
        // read.
        Intent delivered = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return StartApp.open(delivered);
    }

    /** The main screen's history button; waits for the list the screen loads when it opens. */
    static HistoryActivity openHistory() {
        Activity main = StartApp.launch();
        // The history entry is an action view, so the click goes to that view and not through
        // performIdentifierAction.
        shadowOf(main).getOptionsMenu().findItem(R.id.action_history).getActionView().performClick();
        HistoryActivity history = (HistoryActivity) StartApp.open(shadowOf(main).getNextStartedActivity());
        waitFor(() -> HistoryActivity.pendingLoads == 0);
        shadowOf(Looper.getMainLooper()).idle();
        return history;
    }

    /** Presses a button of the dialog shown last. */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs whatever the button's handler posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger dragged across a view from its middle, by dx and dy pixels. */
    static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The touch starts at half the width and a quarter of the height.
        float x = view.getWidth() / 2f, y = view.getHeight() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // There are ten moves, 10 ms apart, each a tenth further along: for dx = -800 the x steps
        // by -80 per event. The up comes at 120 ms at the full offset.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
