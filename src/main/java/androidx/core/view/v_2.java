package androidx.core.view;

/**
 * Three limits of the crash report session settings.
 */
public final class v_2 {
    public final int a;
    public final int b;
    public final int c;

    public v_2(int a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
