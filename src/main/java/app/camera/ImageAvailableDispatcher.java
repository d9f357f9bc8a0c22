/*
 * Relays each image-available event from an ImageReader to the stored executor as a TaggedRunnable
 * that carries the adapter and listener, unless the owning ImageReaderAdapter has been marked
 * closed.
 */
package app.camera;

import android.media.ImageReader;

import java.util.concurrent.Executor;

import runnables.TaggedRunnable;

public final class ImageAvailableDispatcher implements ImageReader.OnImageAvailableListener {
    public final ImageReaderAdapter owner;
    public final Executor executor;
    public final androidx.camera.core.impl.f0_2 listener;

    public ImageAvailableDispatcher(ImageReaderAdapter readerAdapter, Executor executor, androidx.camera.core.impl.f0_2 listener) {
        this.owner = readerAdapter;
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public final void onImageAvailable(ImageReader imageReader) {
        ImageReaderAdapter readerAdapter = this.owner;
        Executor executor = this.executor;
        androidx.camera.core.impl.f0_2 imageListener = this.listener;
        // The closed check takes the adapter's lock, which clearOnImageAvailableListener also
        // holds while it sets the flag, so no new event reaches the executor once that call has
        // set it.
        synchronized (readerAdapter.lock) {
            if (!readerAdapter.closed) {
                executor.execute(new TaggedRunnable(readerAdapter, 9, imageListener));
            }
        }
    }
}
