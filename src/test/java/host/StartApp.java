package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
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
 * where start.user stands for a user stored by an earlier session on the device, or with
 * -Dstart.activity=.activity.RegistrationActivity to start an exported activity by name instead.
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
        String name = System.getProperty("start.activity");
        System.out.println(screen(name == null || name.isEmpty() ? launch() : start(name)));
    }

    /**
     * Starts an activity of the manifest by name (".activity.X" or the whole class name), as
     * `am start -n` does: only an exported one.
     */
    public static Activity start(String name) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = ComponentName.createRelative(app.getPackageName(), name);
        try {
            if (!app.getPackageManager().getActivityInfo(component, 0).exported) {
                throw new SecurityException("Permission Denial: " + component.flattenToShortString() + " not exported");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException("no activity " + name + " in the manifest", e);
        }
        return open(new Intent().setComponent(component));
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

    /** The activity's name and title, then the texts that are shown on it (an empty field as its [hint]). */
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
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append("\n  [").append(((TextView) view).getHint()).append("]"); // an empty field
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
