// Stand-in for Google Play services' availability check (GoogleApiAvailability). The stand-ins in
// stubs/com/google serve every call the app makes, so they count as available (0 = success) for any
// requested minimum version.
package d3;

import android.content.Context;

public class e_2 {
    public static final e_2 d = new e_2();

    public int c(Context context, int minVersion) {
        return minVersion <= f_2.a ? 0 : 2;
    }
}
