/*
 * Checks which screen the app's start reaches. Each test first calls Backend.get(), then sets
 * stored config, preferences or the clipboard, and starts through StartApp. Tests that check the
 * final screen use launch, which follows the screens a finishing launcher opens. The clipboard
 * test uses launcher alone and reads the intent it started, so it can compare the target and the
 * link before anything else opens.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.syvoto.time4eid.app.activity.LoginActivity;
import com.syvoto.time4eid.app.activity.MainActivity;
import com.syvoto.time4eid.app.activity.RegSchemaT4idActivity;
import com.syvoto.time4eid.sdk.v2.models.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the launcher screen routes a new install, a stored user and a copied link. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void newInstallShowsLogin() {
        Backend.get();
        Activity screen = StartApp.launch();
        assertTrue(screen instanceof LoginActivity);
    }

    @Test
    public void storedUserShowsMainScreen() {
        Backend.get();
        ConfigStore.putConfig("userLogged", "alice@example.com");
        // With userLogged and loginType set in the config, launch follows the launcher on to
        // MainActivity.
        ConfigStore.putConfig("loginType", "1");
        assertTrue(StartApp.launch() instanceof MainActivity);
    }

    @Test
    public void storedUserWithoutRememberMeShowsLogin() {
        Backend.get();
        ConfigStore.putConfig("userLogged", "alice@example.com");
        // The flag lives in the default shared preferences, not in ConfigStore. commit writes it
        // at once, so the launcher reads false.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("loginRememberMe", false).commit();
        assertTrue(StartApp.launch() instanceof LoginActivity);
    }

    @Test
    public void linkOnClipboardFromTheServersOpensRegistration() {
        Backend.get();
        String link = "http://localhost:8765/t4id?op=activation&id=abc";
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", link));
        // getNextStartedActivity takes the intent the launcher started without opening it. The
        // test checks its target class and that the clipboard text arrives unchanged as the
        // intent's data.
        Intent next = shadowOf(StartApp.launcher()).getNextStartedActivity();
        assertEquals(RegSchemaT4idActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getDataString());
    }

    @Test
    public void linkFromAnotherHostIsIgnored() {
        Backend.get();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "http://evil.example.org/t4id?op=activation&id=abc"));
        // A link with the same path on a different host is not acted on: launch ends on login, as
        // for a new install.
        assertTrue(StartApp.launch() instanceof LoginActivity);
    }
}
