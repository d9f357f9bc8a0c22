/*
 * Wraps an ImageProxy so that it reports a fixed width and height and returns the crop-rect holder
 * passed in. The size comes from the given Size or, when that is null, from the wrapped image at
 * construction time.
 */
package app.camera;

import android.graphics.Rect;
import android.util.Size;

public final class SizedImageProxy extends ForwardingImageProxy {
    public final CropRectHolder cropRectHolder;
    public final int height;
    public final Object lock = new Object();
    public final int width;

    /**
     * The dimensions are read only once, here, so later calls to getWidth and getHeight return
     * these stored values rather than asking the wrapped image.
     */
    public SizedImageProxy(ImageProxy imageProxy, Size size, CropRectHolder cropRectHolder) {
        super(imageProxy);
        if (size == null) {
            this.width = super.getWidth();
            this.height = super.getHeight();
        } else {
            this.width = size.getWidth();
            this.height = size.getHeight();
        }
        this.cropRectHolder = cropRectHolder;
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final CropRectHolder getCropRect() {
        return this.cropRectHolder;
    }

    public final void setCropRect(Rect rect) {
        if (rect != null) {
            Rect rect2 = new Rect(rect);
            if (!rect2.intersect(0, 0, this.width, this.height)) {
                rect2.setEmpty();
            }
        }
        synchronized (this.lock) {
        }
    }
}
