// Stand-in for a Google Play services result that carries one value (b).
package a3;

import com.google.android.gms.common.api.j_2;

public class c_2 implements j_2 {
    public Object b;
}
