package messaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.tasks.TaskImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Future;

/**
 * Downloads the image of a notification: at most 1 MiB, decoded to a bitmap. future is the
 * running download and task its result.
 */
public final class ImageDownload {
    private static final int MAX_IMAGE_SIZE_BYTES = 1024 * 1024;

    public final URL url;
    public volatile Future<?> future;
    public TaskImpl task;

    public ImageDownload(URL url) {
        this.url = url;
    }

    /** Downloads and decodes the image; IOException when it is too big or can't be decoded. */
    public Bitmap blockingDownload() throws IOException {
        URLConnection connection = url.openConnection();
        if (connection.getContentLength() > MAX_IMAGE_SIZE_BYTES) {
            throw new IOException("Content-Length exceeds max size of " + MAX_IMAGE_SIZE_BYTES);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
                if (bytes.size() > MAX_IMAGE_SIZE_BYTES) {
                    throw new IOException("Image exceeds max size of " + MAX_IMAGE_SIZE_BYTES);
                }
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
        if (bitmap == null) {
            throw new IOException("Failed to decode image: " + url);
        }
        return bitmap;
    }

    /** Stops a download still running. */
    public void close() {
        Future<?> running = future;
        if (running != null) {
            running.cancel(true);
            Log.d("FirebaseMessaging", "Image download cancelled: " + url);
        }
    }
}
