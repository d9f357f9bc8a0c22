package content;

/**
 * Shared state of the app's settings files; lock guards their first-run checks.
 */
public final class AppConfig {
    public static final Object lock = new Object();

    private AppConfig() {
    }
}
