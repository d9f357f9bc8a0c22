package content;

import android.content.Context;

/**
 * Colours of the app's resources in the context's theme.
 */
public final class ContextColors {

    private ContextColors() {
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }
}
