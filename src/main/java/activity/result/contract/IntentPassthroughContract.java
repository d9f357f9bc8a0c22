/*
 * Uses the input object itself, cast to Intent, as the launch Intent, and packs the returned
 * Intent and result code into a new a_2.
 */
package activity.result.contract;

import android.content.Intent;

import androidx.activity.h_2;

public final class IntentPassthroughContract extends ActivityResultContract {
    @Override
    public final Intent createIntent(h_2 context, Object obj) {
        Intent intent = (Intent) obj;
        return intent;
    }

    @Override
    public final Object parseResult(Intent intent, int i) {
        return new androidx.activity.result.a_2(intent, i);
    }
}
