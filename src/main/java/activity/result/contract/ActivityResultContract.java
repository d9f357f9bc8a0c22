/*
 * Base contract: subclasses turn an input into a launch Intent and parse a returned Intent and
 * result code; by default there is no synchronous result.
 */
package activity.result.contract;

import android.content.Intent;

import androidx.activity.h_2;

import sync.SynchronousResult;

public abstract class ActivityResultContract {
    public abstract Intent createIntent(h_2 context, Object obj);

    public abstract Object parseResult(Intent intent, int i);

    public SynchronousResult getSynchronousResult(h_2 context, Object input) {
        return null;
    }
}
