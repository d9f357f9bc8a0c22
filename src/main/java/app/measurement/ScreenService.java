package app.measurement;

/**
 * Keeps the screen on show and the one before it.
 */
public final class ScreenService extends ServiceComponent {
    public ScreenBundles.Screen currentScreen;
    public ScreenBundles.Screen previousScreen;

    public ScreenService(MeasurementHost host) {
        super(host);
    }

    @Override
    public final void onInitialize() {
    }

    /**
     * The previous screen when asked for it and there is one, else the current screen.
     */
    public final ScreenBundles.Screen getCurrentScreen(boolean previous) {
        if (previous && previousScreen != null) {
            return previousScreen;
        }
        return currentScreen;
    }
}
