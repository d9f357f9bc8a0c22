// Stand-in for Google Play services' dynamic-module version source: the local (i) and remote (m)
// version of a module, 0 when there is none.
package o3;

import android.content.Context;

public interface b_2 {
    int i(Context context, String moduleId);

    int m(Context context, String moduleId, boolean forceStaging);
}
