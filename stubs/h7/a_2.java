// Stand-in for ML Kit's log event wrapper, handed to the logger.
package h7;

import com.google.android.gms.internal.mlkit_vision_common.j_2;

public final class a_2 {
    public final j_2 a;

    public a_2(j_2 event) {
        this.a = event;
    }
}
