// Stand-in for a camera's image reader: the camera (n_2) offers it frames as bitmaps and it hands
// them out as YUV_420_888 images of its own size, at most maxImages at a time.
package androidx.camera.core.impl;

import android.graphics.Bitmap;
import android.media.Image;
import android.os.SystemClock;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.camera.ImageProxy;
import app.camera.MediaImageProxy;

public final class FileImageReader implements ImageReaderProxy {
    private final int width;
    private final int height;
    private final int format;
    private final int maxImages;
    private final ArrayDeque<FrameImage> queued = new ArrayDeque<>();
    private int acquired;
    private boolean closed;
    private f0_2 listener;
    private Executor executor;
    private Bitmap source;
    private byte[][] yuv;

    public FileImageReader(int width, int height, int format, int maxImages) {
        // Only format 35 (YUV_420_888, as the message says) is accepted, whereas an Android
        // ImageReader also takes other formats such as JPEG.
        if (format != 35) {
            throw new IllegalArgumentException("The camera stand-in only makes YUV_420_888 frames, not format " + format);
        }
        this.width = width;
        this.height = height;
        this.format = format;
        this.maxImages = maxImages;
    }

    /** Queues frame, unless every image is in use, and tells the listener. */
    void offer(Bitmap frame) {
        f0_2 listener;
        Executor executor;
        synchronized (this) {
            if (closed || this.listener == null || queued.size() + acquired >= maxImages) {
                return;
            }
            if (frame != source) {
                convert(frame);
            }
            queued.add(new FrameImage());
            listener = this.listener;
            executor = this.executor;
        }
        executor.execute(() -> listener.f(this));
    }

    @Override
    public synchronized ImageProxy acquireLatestImage() {
        while (queued.size() > 1) {
            queued.poll();
        }
        return acquireNextImage();
    }

    @Override
    public synchronized ImageProxy acquireNextImage() {
        FrameImage image = queued.poll();
        if (image == null) {
            return null;
        }
        acquired++;
        return new MediaImageProxy(image);
    }

    synchronized void release() {
        acquired--;
    }

    @Override
    public synchronized void close() {
        closed = true;
        queued.clear();
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getImageFormat() {
        return format;
    }

    @Override
    public int getMaxImages() {
        return maxImages;
    }

    /** There is no surface: the camera hands frames to this reader itself. */
    @Override
    public Surface getSurface() {
        return null;
    }

    @Override
    public synchronized void setOnImageAvailableListener(f0_2 listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public synchronized void clearOnImageAvailableListener() {
        this.listener = null;
        this.executor = null;
    }

    /** Converts frame to YUV_420_888 planes of this reader's size (full-range BT.601). */
    private void convert(Bitmap frame) {
        Bitmap bitmap = frame.getWidth() == width && frame.getHeight() == height ? frame : Bitmap.createScaledBitmap(frame, width, height, true);
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] y = new byte[width * height];
        byte[] u = new byte[chromaWidth * chromaHeight];
        byte[] v = new byte[chromaWidth * chromaHeight];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int pixel = argb[row * width + col];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                y[row * width + col] = (byte) clamp((299 * r + 587 * g + 114 * b) / 1000);
                if (row % 2 == 0 && col % 2 == 0) {
                    int chroma = (row / 2) * chromaWidth + col / 2;
                    u[chroma] = (byte) clamp(128 + (-169 * r - 331 * g + 500 * b) / 1000);
                    v[chroma] = (byte) clamp(128 + (500 * r - 419 * g - 81 * b) / 1000);
                }
            }
        }
        source = frame;
        yuv = new byte[][]{y, u, v};
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** One frame in YUV_420_888: a full Y plane and quarter U and V planes. */
    final class FrameImage extends Image {
        private final long timestamp = SystemClock.elapsedRealtimeNanos();
        private final FramePlane[] planes;
        private boolean released;

        FrameImage() {
            int chromaWidth = (width + 1) / 2;
            planes = new FramePlane[]{new FramePlane(yuv[0], width), new FramePlane(yuv[1], chromaWidth), new FramePlane(yuv[2], chromaWidth)};
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            synchronized (this) {
                if (released) {
                    return;
                }
                released = true;
            }
            release();
        }
    }

    static final class FramePlane extends Image.Plane {
        private final ByteBuffer buffer;
        private final int rowStride;

        FramePlane(byte[] data, int rowStride) {
            this.buffer = ByteBuffer.wrap(data);
            this.rowStride = rowStride;
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return 1;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}
