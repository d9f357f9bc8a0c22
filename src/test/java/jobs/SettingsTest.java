/*
 * Exercises the settings screen reached from the main screen's options menu after HistoryTest logs
 * a user in. Each test gets the SettingsActivity from openSettings and finds a preference's row by
 * key. position scans the ListView's adapter items, row scrolls that position into view and maps
 * it to a child view, and summary, checkBox and click read or act on that row. Dialog answers go
 * through HistoryTest.answer, and started screens are read from the activity's shadow.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syvoto.time4eid.app.R;
import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.SettingsActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.AppTest;
import host.StartApp;

/** Settings, opened from the main menu: remember-me, the security choices and the links about the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Test
    public void rememberMeOffSignsOutToANewLogin() {
        SettingsActivity settings = openSettings();
        // Clicking the ticked remember-me box unticks it and raises a confirmation dialog; the
        // positive answer signs the user out.
        checkBox(settings, "loginRememberMe").performClick();
        HistoryTest.answer(DialogInterface.BUTTON_POSITIVE);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The extra is the string "false", not a boolean, so it is read with getStringExtra.
        assertEquals("false", login.getStringExtra("rememberMeNewLogin"));
        // Signing out clears the stored logged-in user, and the settings screen finishes behind
        // the new login.
        assertNull(ConfigStore.getUserLogged());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rememberMeDialogBackKeepsTheSetting() {
        SettingsActivity settings = openSettings();
        CompoundButton rememberMe = checkBox(settings, "loginRememberMe");
        rememberMe.performClick();
        // The box is unticked as soon as it is clicked, before the dialog is answered; the
        // negative answer ticks it again and nothing is started.
        assertFalse(rememberMe.isChecked());
        HistoryTest.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(rememberMe.isChecked());
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertTrue(ConfigStore.getUserLogged() != null);
    }

    @Test
    public void securityPreferences() {
        SettingsActivity settings = openSettings();
        // The default validity shows "30 sec", which is item 1 of the choice dialog; clicking item
        // 2 stores and shows "1 min".
        assertEquals("30 sec", summary(settings, "pin_rememberme_validity"));
        click(settings, "pin_rememberme_validity");
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.choiceListView);
        // populateItems is needed before reading the dialog list's children, or getChildAt has no
        // rows to return.
        shadowOf(choices).populateItems();
        assertTrue(((RadioButton) choices.getChildAt(1).findViewById(R.id.radio)).isChecked());
        shadowOf(choices).performItemClick(2);
        // The stored value is the entry's label itself, so the preference and the summary read the
        // same text.
        assertEquals("1 min", settings.preferences.getString("pin_rememberme_validity", null));
        assertEquals("1 min", summary(settings, "pin_rememberme_validity"));

        checkBox(settings, "delete_pin_on_screen_off").performClick();
        // The lookup defaults to true, so the assertion only passes if the click really wrote
        // false.
        assertFalse(settings.preferences.getBoolean("delete_pin_on_screen_off", true));

        // The notifications row opens the system's per-channel notification settings for this
        // package and the app's channel id.
        row(settings, "notificationsPreference").performClick();
        Intent channel = shadowOf(settings).getNextStartedActivity();
        assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", channel.getAction());
        assertEquals(settings.getPackageName(), channel.getStringExtra("android.provider.extra.APP_PACKAGE"));
        assertEquals(settings.getString(R.string.channel_id), channel.getStringExtra("android.provider.extra.CHANNEL_ID"));
    }

    @Test
    public void aboutOpensSupportSitesAndPrivacyPolicy() {
        SettingsActivity settings = openSettings();
        click(settings, "aboutApp");
        ListView about = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        // The expected entries in list order, one per clickable row; category headers are skipped
        // and do not advance next.
        String[] expected = {
                "VIEW http://www.example.com", "VIEW http://www.example.org", "SENDTO mailto:support@example.com",
                "DIAL tel:+15550100", "VIEW " + settings.getString(R.string.t4id_privacy_policy_url)};
        int next = 0;
        for (int i = 0; i < about.getCount(); i++) {
            if (!(about.getItemAtPosition(i) instanceof PreferenceCategory)) {
                shadowOf(about).performItemClick(i);
                Intent intent = shadowOf(settings).getNextStartedActivity();
                // The action is cut to its short name and joined to the decoded data, e.g. "DIAL
                // tel:+15550100".
                assertEquals(expected[next++], intent.getAction().replace("android.intent.action.", "") + " " + Uri.decode(intent.getDataString()));
                if (intent.getAction().endsWith("SENDTO")) {
                    // The mail subject carries the app name, version and the device's Android
                    // release, and the body includes the logged-in user.
                    assertEquals("Time4eID 1.0 - Android " + Build.VERSION.RELEASE, intent.getStringExtra(Intent.EXTRA_SUBJECT));
                    assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains(ConfigStore.getUserLogged()));
                }
            }
        }
        // Every expected entry must have been matched, so a missing row fails instead of passing
        // silently.
        assertEquals(expected.length, next);
    }

    private static SettingsActivity openSettings() {
        // Logs a user in before launching, so the main screen with its options menu is the one
        // that opens.
        HistoryTest.login("set");
        Activity main = StartApp.launch();
        shadowOf(main).getOptionsMenu().performIdentifierAction(R.id.action_settings, 0);
        // The cast fails if the menu item starts any screen other than settings.
        return (SettingsActivity) StartApp.open(shadowOf(main).getNextStartedActivity());
    }

    /** The position of a preference in the list. */
    private static int position(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every list item, category headers included, is cast to Preference, and the first one
            // whose key matches wins.
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
                return i;
            }
        }
        // An unknown key fails the test with the key as its message.
        throw new AssertionError(key);
    }

    /** The list's row of a preference, scrolled into view. */
    static View row(SettingsActivity settings, String key) {
        ListView list = settings.getListView();
        int i = position(settings, key);
        // setSelection scrolls the list, and idling lets it lay out, so the row exists as a child
        // view.
        list.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        // Child indices count from the first visible row: position 7 with first visible position 3
        // is child 4.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    private static String summary(SettingsActivity settings, String key) {
        return ((TextView) row(settings, key).findViewById(android.R.id.summary)).getText().toString();
    }

    /** The check box on a preference's row. */
    private static CompoundButton checkBox(SettingsActivity settings, String key) {
        // The check box is taken to be the first child of the row's widget frame.
        return (CompoundButton) ((ViewGroup) row(settings, key).findViewById(android.R.id.widget_frame)).getChildAt(0);
    }

    /** Taps a preference's row. */
    private static void click(SettingsActivity settings, String key) {
        // row is called first so the row is laid out before the item click at its adapter
        // position.
        row(settings, key);
        shadowOf(settings.getListView()).performItemClick(position(settings, key));
        // Idles so the dialog or screen the click opens is in place for the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
