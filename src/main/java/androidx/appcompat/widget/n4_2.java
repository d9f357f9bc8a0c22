package androidx.appcompat.widget;

/**
 * A record its users fill field by field: the image-input log event (a elapsed time, b input
 * kind, c image format, d byte size, e width, f height, g rotation) and the payload of encoded
 * logs (a the log config).
 */
public final class n4_2 {
    public Object a;
    public Object b;
    public Object c;
    public int d;
    public int e;
    public int f;
    public int g;
}
