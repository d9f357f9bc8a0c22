package settings;

/**
 * Three limits of the crash report session settings.
 */
public final class SessionLimits {
    public final int a;
    public final int b;
    public final int c;

    public SessionLimits(int a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
