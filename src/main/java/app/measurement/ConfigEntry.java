package app.measurement;

/**
 * The stored settings of one app id.
 */
public final class ConfigEntry {
    public final AppStorage storage;
    public final String appId;

    public ConfigEntry(AppStorage storage, String appId) {
        this.storage = storage;
        this.appId = appId;
    }

    public final String getAppId() {
        return appId;
    }
}
