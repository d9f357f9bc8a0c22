// Stand-in for ML Kit's executor selector: a gives the default executor scanners run on.
package p7;

import java.util.function.Supplier;

public final class f_2 {
    public final Supplier a = com.google.mlkit.common.sdkinternal.a_2::c;
}
