// Stand-in for androidx AppCompatDelegate: window features and the support action bar of an
// activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatDelegate {
    private final Activity activity;
    private ActionBar actionBar;

    public AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    /** Requests a window feature (1 is no title); call before the content is set. */
    public boolean j(int featureId) {
        return activity.requestWindowFeature(featureId);
    }

    /** The action bar, or null when the window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = activity.getActionBar();
        if (bar == null) {
            return null;
        }
        if (actionBar == null) {
            actionBar = new ActionBar(bar);
        }
        return actionBar;
    }
}
