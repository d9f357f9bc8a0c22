// Stand-in for Google Play services' dynamic-module selection policy.
package o3;

import android.content.Context;

public interface d_2 {
    c_2 n(Context context, String moduleId, b_2 versions);
}
