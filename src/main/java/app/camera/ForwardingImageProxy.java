package app.camera;

import android.media.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a frame, forwards every call to it and tells close listeners once it is closed.
 */
public class ForwardingImageProxy implements ImageProxy {
    public final ImageProxy wrapped;
    private final List<ImageCloseListener> closeListeners = new ArrayList<>();

    public ForwardingImageProxy(ImageProxy image) {
        this.wrapped = image;
    }

    public final synchronized void addOnImageCloseListener(ImageCloseListener listener) {
        closeListeners.add(listener);
    }

    @Override
    public void close() {
        wrapped.close();
        List<ImageCloseListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(closeListeners);
        }
        for (ImageCloseListener listener : listeners) {
            listener.onImageClose(this);
        }
    }

    @Override
    public int getWidth() {
        return wrapped.getWidth();
    }

    @Override
    public int getHeight() {
        return wrapped.getHeight();
    }

    @Override
    public int getFormat() {
        return wrapped.getFormat();
    }

    @Override
    public Image getImage() {
        return wrapped.getImage();
    }

    @Override
    public PlaneWrapper[] getPlanes() {
        return wrapped.getPlanes();
    }

    /** The info of this frame, the wrapped frame's unless a subclass keeps its own. */
    public CropRectHolder getCropRect() {
        return wrapped.getFrameInfo();
    }

    @Override
    public FrameInfo getFrameInfo() {
        return (FrameInfo) getCropRect();
    }
}
