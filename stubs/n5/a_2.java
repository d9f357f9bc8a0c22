// Stand-in for Google Play services' result continuation: turns a call's result into a value.
package n5;

import com.google.android.gms.common.api.j_2;

public interface a_2 {
    Object c(j_2 result);
}
