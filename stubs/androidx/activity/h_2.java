// Stand-in for androidx ComponentActivity: the activity base that activity-result contracts take
// as their context.
package androidx.activity;

import android.app.Activity;

public class h_2 extends Activity {
}
