// Stand-in for androidx ActivityResult: the data and result code an activity returned.
package androidx.activity.result;

import android.content.Intent;

public final class a_2 {
    public final Intent data;
    public final int resultCode;

    public a_2(Intent data, int resultCode) {
        this.data = data;
        this.resultCode = resultCode;
    }
}
