package app.auth.flow;

import org.json.JSONObject;

/**
 * A config read from the cache; its top-level keys are the config keys.
 */
public final class CachedConfig {
    public final JSONObject json;

    public CachedConfig(JSONObject json) {
        this.json = json;
    }
}
