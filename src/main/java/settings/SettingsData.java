package settings;

import features.FeatureFlags;

/**
 * Settings read from the crash report service: when they expire (epoch ms), caching, session
 * limits and features.
 */
public final class SettingsData {
    public final long expiresAtMillis;
    public final CacheControl cacheControl;
    public final SessionLimits sessionLimits;
    public final FeatureFlags featureFlags;

    public SettingsData(long expiresAtMillis, CacheControl cacheControl, SessionLimits sessionLimits, FeatureFlags featureFlags) {
        this.expiresAtMillis = expiresAtMillis;
        this.cacheControl = cacheControl;
        this.sessionLimits = sessionLimits;
        this.featureFlags = featureFlags;
    }
}
