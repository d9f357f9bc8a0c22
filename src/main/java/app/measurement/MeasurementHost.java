/*
 * Builds and wires one app's measurement parts. The constructor creates the preference store and
 * the screen and event services, each given this host, then initializes them in that order. The
 * static checks throw IllegalStateException when a part is null, and checkComponent also has the
 * part check its own initialization.
 */
package app.measurement;

import android.content.Context;

/**
 * The measurement service of one app: its settings, stores and parts.
 */
public final class MeasurementHost {
    public final Object clock = new Object();
    public final MeasurementConfig config = new MeasurementConfig();
    public final Logger logger = new Logger("FA");
    public final PreferenceStore preferences;
    public final ScreenService screenService;
    public final EventService eventService;
    public final SessionTracker sessionTracker = new SessionTracker();
    public final ConfigEntry appInfo;
    /**
     * Starts true, and isEnabled reports it.
     */
    public boolean enabled = true;

    public MeasurementHost(Context context, String appId) {
        this.preferences = new PreferenceStore(this, context);
        this.screenService = new ScreenService(this);
        this.eventService = new EventService(this);
        // The entry gets no storage, only the app id.
        this.appInfo = new ConfigEntry(null, appId);
        // Initialization starts only after all three fields are assigned, so no part finds a null
        // sibling here; preferences comes first.
        preferences.initialize();
        screenService.initialize();
        eventService.initialize();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    public final ConfigEntry getAppInfo() {
        return appInfo;
    }

    public static void checkStore(PreferenceStore store) {
        checkComponent(store);
    }

    public static void checkComponent(ServiceComponent component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
        component.checkInitialized();
    }

    public static void checkLogger(Logger logger) {
        if (logger == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
