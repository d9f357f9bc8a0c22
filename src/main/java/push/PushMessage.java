package push;

import android.os.Bundle;

import collection.ApiResponse;

import java.util.Map;

/**
 * A received push message: the raw extras, and the app's data pairs among them (the transport's
 * own keys left out).
 */
public final class PushMessage {
    public final Bundle rawBundle;
    private Map<String, String> data;

    public PushMessage(Bundle rawBundle) {
        this.rawBundle = rawBundle;
    }

    public Map<String, String> getData() {
        if (data == null) {
            ApiResponse<String, String> map = new ApiResponse<>();
            for (String key : rawBundle.keySet()) {
                Object value = rawBundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = map;
        }
        return data;
    }
}
