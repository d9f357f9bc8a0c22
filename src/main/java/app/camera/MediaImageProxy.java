/*
 * Wraps an android.media.Image as an ImageFrame: planes are wrapped once in the constructor, and
 * frame info is built from the image timestamp with an identity Matrix. Width, height and format
 * are read from the image on each call, and close closes it.
 */
package app.camera;

import android.graphics.Matrix;
import android.media.Image;

public final class MediaImageProxy implements ImageFrame {
    public final ImmutableFrameInfo imageInfo;
    public final Image image;
    public final PlaneWrapper[] planes;

    public MediaImageProxy(Image image) {
        this.image = image;
        Image.Plane[] planes = image.getPlanes();
        int index = 0;
        // A null plane array from the image becomes an empty PlaneWrapper array, so getPlanes
        // never returns null.
        if (planes != null) {
            this.planes = new PlaneWrapper[planes.length];
            while (index < planes.length) {
                this.planes[index] = new PlaneWrapper(planes[index], 1);
                index++;
            }
        } else {
            this.planes = new PlaneWrapper[0];
        }
        androidx.camera.core.impl.a1_2 tags = androidx.camera.core.impl.a1_2.b;
        long timestamp = image.getTimestamp();
        Matrix matrix = new Matrix();
        this.imageInfo = new ImmutableFrameInfo(tags, timestamp, 0, matrix);
    }

    @Override
    public final PlaneWrapper[] getPlanes() {
        return this.planes;
    }

    @Override
    public final int getWidth() {
        return this.image.getWidth();
    }

    @Override
    public final void close() {
        this.image.close();
    }

    @Override
    public final FrameInfo getFrameInfo() {
        return this.imageInfo;
    }

    @Override
    public final Image getImage() {
        return this.image;
    }

    @Override
    public final int getFormat() {
        return this.image.getFormat();
    }

    @Override
    public final int getHeight() {
        return this.image.getHeight();
    }
}
