package messaging;

import android.content.res.Resources;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.os.Build;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers for building notifications from push data.
 */
public final class NotificationUtils {
    /** Request codes for the notifications' pending intents. */
    public static final AtomicInteger requestCounter = new AtomicInteger((int) android.os.SystemClock.elapsedRealtime());

    private NotificationUtils() {
    }

    /**
     * Whether resId can be a notification icon: on API 26 an adaptive icon is refused, since
     * showing one there crashes the system UI.
     */
    public static boolean isValidResource(int resId, Resources resources) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return true;
        }
        try {
            if (resources.getDrawable(resId, null) instanceof AdaptiveIconDrawable) {
                Log.e("FirebaseMessaging", "Adaptive icons cannot be used in notifications. Ignoring icon id: " + resId);
                return false;
            }
            return true;
        } catch (Resources.NotFoundException e) {
            Log.e("FirebaseMessaging", "Couldn't find resource " + resId + ", treating it as an invalid icon");
            return false;
        }
    }
}
