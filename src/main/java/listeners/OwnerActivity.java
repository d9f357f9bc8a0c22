package listeners;

import android.preference.PreferenceActivity;

import androidx.appcompat.app.AppCompatDelegate;

/**
 * A preference screen with the support action bar: the delegate that owns the bar is made on
 * first use.
 */
public abstract class OwnerActivity extends PreferenceActivity {
    private AppCompatDelegate owner;

    public AppCompatDelegate getOwner() {
        if (owner == null) {
            owner = new AppCompatDelegate(this);
        }
        return owner;
    }
}
