/*
 * Forwards each callback to the wrapped delegate, passing the stored SyncedImageWrapper instead of
 * the reader argument, which is ignored; getClass() throws before forwarding if the wrapper is
 * null.
 */
package app.camera;

public final class ImageAnalysisAdapter implements androidx.camera.core.impl.f0_2 {
    public final SyncedImageWrapper analyzer;
    public final androidx.camera.core.impl.f0_2 delegate;

    public ImageAnalysisAdapter(SyncedImageWrapper syncedImageWrapper, androidx.camera.core.impl.f0_2 delegate) {
        this.analyzer = syncedImageWrapper;
        this.delegate = delegate;
    }

    @Override
    public final void f(androidx.camera.core.impl.g0_2 reader) {
        SyncedImageWrapper syncedImageWrapper = this.analyzer;
        syncedImageWrapper.getClass();
        this.delegate.f(syncedImageWrapper);
    }
}
