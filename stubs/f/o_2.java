// Stand-in for androidx AppCompatActivity: the activity base with fragments (FragmentActivity)
// and the delegate for window features and the support action bar.
package f;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

public class o_2 extends FragmentActivity {
    private AppCompatDelegate delegate;

    /** The delegate. */
    public AppCompatDelegate m() {
        if (delegate == null) {
            delegate = new AppCompatDelegate(this);
        }
        return delegate;
    }

    public ActionBar getSupportActionBar() {
        return m().getSupportActionBar();
    }

    /** The options menu is built again before it shows next. */
    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
