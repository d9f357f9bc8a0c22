package app.camera;

/**
 * A frame whose close takes effect once; later closes do nothing.
 */
public final class SingleCloseImageProxy extends ForwardingImageProxy {
    private boolean closed;

    public SingleCloseImageProxy(ImageProxy image) {
        super(image);
    }

    @Override
    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        super.close();
    }
}
