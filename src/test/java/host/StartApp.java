package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvoto.time4eid.sdk.v2.models.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part: starts the app as Android would from its manifest (Robolectric creates the
 * application and the launcher activity), against the backend stand-in, and prints the screen the
 * app then shows. Run it with
 *   mvn -q test -Dtest=StartApp [-Dstart.user=NAME]
 * where start.user stands for a user stored by an earlier session on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Backend.get();
        String user = System.getProperty("start.user");
        if (user != null && !user.isEmpty()) {
            ConfigStore.putConfig("userLogged", user);
        }
        System.out.println(screen(launch()));
    }

    /** Launches the manifest's launcher activity and follows the screens it opens while it finishes. */
    public static Activity launch() {
        Activity activity = launcher();
        Intent next;
        while (activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = open(next);
        }
        return activity;
    }

    /** Opens the activity the manifest names as the launcher. */
    public static Activity launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Creates, starts and resumes the activity an intent names. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity's name and title, then the texts that are shown on it. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName() + ": " + activity.getTitle());
        texts(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
