package signin;

import android.app.Activity;

/**
 * Holds the sign-in activity whose result is handed back when loading ends.
 */
public final class CaptureRequestBuilder {
    public final Activity activity;

    public CaptureRequestBuilder(Activity activity) {
        this.activity = activity;
    }
}
