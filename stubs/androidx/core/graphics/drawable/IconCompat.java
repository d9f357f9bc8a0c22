// Stand-in for androidx IconCompat: an icon of a type (1 bitmap) and its content object.
package androidx.core.graphics.drawable;

public class IconCompat {
    public final int mType;
    public Object mObj1;

    public IconCompat(int type) {
        this.mType = type;
    }
}
