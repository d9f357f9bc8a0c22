/*
 * Opens the measurement preference file in private mode when initialized and hands it out only
 * through getPreferences. LongValue is an inner class, so each value writes through its enclosing
 * store.
 */
package app.measurement;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The service's own preference file and the values it keeps there.
 */
public final class PreferenceStore extends ServiceComponent {
    public final Context context;
    public final LongValue engagementTime = new LongValue("last_engagement_time");
    /**
     * Null until onInitialize runs.
     */
    private SharedPreferences preferences;

    public PreferenceStore(MeasurementHost host, Context context) {
        super(host);
        this.context = context;
    }

    @Override
    public final void onInitialize() {
        preferences = context.getSharedPreferences("com.google.android.gms.measurement.prefs", Context.MODE_PRIVATE);
    }

    public final SharedPreferences getPreferences() {
        // The check comes before the read because the field is null until onInitialize sets it.
        checkInitialized();
        return preferences;
    }

    /**
     * One long stored under key.
     */
    public final class LongValue {
        public final String key;

        public LongValue(String key) {
            this.key = key;
        }

        public final void set(long value) {
            // apply() updates memory at once and writes to disk in the background, returning no
            // result.
            getPreferences().edit().putLong(key, value).apply();
        }
    }
}
