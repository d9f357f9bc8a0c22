/*
 * Tests the main screen's token list for users that TokenUser enrols, reading cards by position
 * through TokenUser.card. title reads a card's heading, and badge reads the pending count, or ""
 * when the badge is hidden. gesture sends a down, move and up sequence, so the same helper covers
 * a long-press drag (holdMs 1000) and a pull to refresh (holdMs 0). Results that depend on the
 * refresh from the server are awaited with waitFor.
 */
package jobs;

import static jobs.TokenUser.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.sdk.v2.enums.T4TokenStatus;
import com.syvoto.time4eid.sdk.v2.models.T4Token;

import host.AppTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's token list: order, service icons, statuses, the pending badge, drag and pull. */
@RunWith(RobolectricTestRunner.class)
public class TokenListTest extends AppTest {

    static String title(MainActivity main, int position) {
        return ((TextView) card(main, position).findViewById(R.id.title)).getText().toString();
    }

    static void gesture(View view, float fromY, float toY, long holdMs) {
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t; idling the looper for holdMs between down and
        // move gives a long press when holdMs is large.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        // The move and the up come 50 and 100 ms after the hold, both at the target height toY.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 50, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + holdMs + 100, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String badge(MainActivity main) {
        // A hidden badge reads as "", so "1" means it is shown with one pending item.
        return main.notifCountView.getVisibility() == View.VISIBLE ? main.notifCountView.getText().toString() : "";
    }

    @Test
    public void listShowsTokensInOrderWithIconsAndPendingBadge() {
        TokenUser user = new TokenUser(2);
        // One pending transaction on the first token should show as "1" on the badge once the
        // refresh ends.
        user.server.addTransaction(user.name, user.uids.get(0), "Payment", "10 EUR to Bob", 3);
        MainActivity main = TokenUser.main();
        waitFor(() -> !main.swipeRefresh.c && "1".equals(badge(main)));
        assertEquals(TokenUser.SERVICES[0], title(main, 0));
        assertEquals(TokenUser.SERVICES[1], title(main, 1));
        BitmapDrawable icon = (BitmapDrawable) ((ImageView) card(main, 1).findViewById(R.id.serviceIcon)).getDrawable();
        // The second service's icon is drawn as a bitmap 64 pixels wide.
        assertEquals(64, icon.getBitmap().getWidth());
    }

    @Test
    public void dragStoresTheNewOrder() {
        new TokenUser(2);
        MainActivity main = TokenUser.main();
        View first = card(main, 0), second = card(main, 1);
        // Drags from the middle of the second card to the middle of the first, which swaps them.
        gesture(main.tokenList, (second.getTop() + second.getBottom()) / 2f, (first.getTop() + first.getBottom()) / 2f, 1000);
        assertEquals(TokenUser.SERVICES[1], title(main, 0));
        // A fresh launch reads the stored order, showing that the swap was saved and not only
        // drawn.
        MainActivity again = TokenUser.main();
        assertEquals(TokenUser.SERVICES[1], title(again, 0));
        assertEquals(TokenUser.SERVICES[0], title(again, 1));
    }

    @Test
    public void tokenMovedToAnotherDeviceShowsMigrated() throws Exception {
        TokenUser user = new TokenUser(1);
        // Moving the token to another device on the server makes the next refresh mark it
        // migrated, which shows the status icon and hides the card's menu.
        user.server.moveToken(user.uids.get(0), "other-device", "Tablet");
        MainActivity main = TokenUser.main();
        waitFor(() -> TokenUser.token(user.uids.get(0)).getStatus() == T4TokenStatus.TOKEN_MIGRATED);
        waitFor(() -> !main.swipeRefresh.c);
        assertEquals(View.VISIBLE, card(main, 0).findViewById(R.id.tokenStatusIcon).getVisibility());
        assertEquals(View.GONE, card(main, 0).findViewById(R.id.threeDotMenuLayout).getVisibility());
    }

    /** A pull refreshes from the server, then only from the device until 30 s have passed. */
    @Test
    public void pullRefreshesAtMostEvery30Seconds() throws InterruptedException {
        TokenUser user = new TokenUser(1);
        MainActivity main = user.main;
        user.server.addTransaction(user.name, user.uids.get(0), "Payment", "10 EUR to Bob", 3);
        // The first pull fetches from the server and shows the pending transaction.
        gesture(main.swipeRefresh, 10, 500, 0);
        waitFor(() -> "1".equals(badge(main)) && !main.swipeRefresh.c);
        user.server.addTransaction(user.name, user.uids.get(0), "Payment", "20 EUR to Bob", 3);
        gesture(main.swipeRefresh, 10, 500, 0);
        // A second pull within 30 seconds leaves swipeRefresh.c false at once, and 1.5 s later the
        // badge still reads 1, so the second transaction was not fetched.
        assertFalse(main.swipeRefresh.c);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", badge(main));
    }

    /** An authenticator HOTP token's counter, moved by its OTPs, goes to the server at the refresh. */
    @Test
    public void refreshSendsTheCounterOfAuthenticatorTokens() throws Exception {
        // Scans an HOTP authenticator token with counter 5; after the refresh, the token no longer
        // reports that its counter needs updating.
        UploadOathTest.scannedOathToken(new TokenUser(0), "otpauth://hotp/ACME:carl?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ&issuer=ACME&counter=5", true);
        waitFor(() -> !((T4Token) T4Token.findAll().get(0)).isMovingFactorUpdateRequired());
    }
}
