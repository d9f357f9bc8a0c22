// Stand-in for ML Kit InputImage: a bitmap, or a camera image with its size (its rotation is checked).
package q7;

import android.graphics.Bitmap;
import android.media.Image;

public final class a_2 {
    public final Bitmap bitmap;
    public final Image image;
    public final int width;
    public final int height;

    public a_2(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.image = null;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public a_2(Image image, int width, int height, int rotation) {
        b(rotation);
        this.bitmap = null;
        this.image = image;
        this.width = width;
        this.height = height;
    }

    /** IllegalArgumentException unless rotation is 0, 90, 180 or 270. */
    public static void b(int rotation) {
        i7.a_2.b("Invalid rotation. Only 0, 90, 180, 270 are supported currently.", rotation == 0 || rotation == 90 || rotation == 180 || rotation == 270);
    }
}
