package app.measurement;

/**
 * Would keep the screen on show and the one before it; no screen is ever set.
 */
public final class ScreenService extends ServiceComponent {
    public ScreenService(MeasurementHost host) {
        super(host);
    }

    @Override
    public final void onInitialize() {
    }

    /**
     * Always null, as no screen is set.
     */
    public final ScreenBundles.Screen getCurrentScreen(boolean previous) {
        return null;
    }
}
