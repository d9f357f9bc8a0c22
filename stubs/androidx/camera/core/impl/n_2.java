// Stand-in for a CameraX camera (CameraInternal). There is no camera device here: the frames this
// camera "sees" are decoded from the image file named by the system property
// time4eid.camera.image (read at each bind). Image analyses get them through readers this camera
// makes (option z_2.d), five frames a second while their activity is started and not finishing;
// a preview shows the image. Use cases are unbound when their activity is destroyed. Without the
// property, or with a file that is not an image, the camera streams nothing.
package androidx.camera.core.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Size;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import androidx.camera.core.g_2;
import shared.CameraDetails;

public class n_2 {
    /** The system property naming the image file the camera sees. */
    public static final String IMAGE_PROPERTY = "time4eid.camera.image";
    static final long FRAME_INTERVAL_MS = 200;

    public final String id;
    /** 0 front, 1 back. */
    public final int lensFacing;
    /** Degrees the sensor is turned from the device's natural orientation. */
    public final int sensorRotation = 0;
    public final CameraDetails details = new CameraDetails(new HashSet<>());

    private final Map<g_2, Activity> owners = new LinkedHashMap<>();
    private final Map<Activity, Boolean> started = new java.util.WeakHashMap<>();
    private final Map<FileImageReader, g_2> readers = new LinkedHashMap<>();
    private g_2 binding;
    private Bitmap frame;
    private ScheduledExecutorService stream;

    /** The camera's defaults: an image analysis reads from a reader this camera makes. */
    public final f1_2 configFactory = (type, captureMode) -> {
        if (type != UseCaseConfigFactory$CaptureType.IMAGE_ANALYSIS) {
            return null;
        }
        l0_2 config = l0_2.c();
        config.k(z_2.d, (ImageReaderProxyProvider) this::newReader);
        return config;
    };

    public n_2(String id, int lensFacing) {
        this.id = id;
        this.lensFacing = lensFacing;
    }

    /**
     * Binds useCase for owner: merges the camera's defaults under the use case's own options, tells
     * it the stream size and starts streaming.
     */
    public synchronized void attach(Activity owner, g_2 useCase) {
        frame = loadFrame();
        d1_2 defaults = useCase.d(true, configFactory);
        l0_2 options = defaults == null ? l0_2.c() : l0_2.d(defaults);
        for (Object option : useCase.initialConfig.x()) {
            c_2 key = (c_2) option;
            options.g(key, useCase.initialConfig.N(key), useCase.initialConfig.u(key));
        }
        useCase.bindTo(this);
        useCase.e = useCase.s(details, useCase.h(options));
        useCase.o();
        binding = useCase;
        try {
            useCase.u(frame != null ? new Size(frame.getWidth(), frame.getHeight()) : new Size(640, 480));
        } finally {
            binding = null;
        }
        owners.put(useCase, owner);
        if (!started.containsKey(owner)) {
            started.put(owner, Boolean.TRUE);
            owner.registerActivityLifecycleCallbacks(new Lifecycle());
        }
        if (frame != null && useCase instanceof androidx.camera.core.c_2) {
            ((androidx.camera.core.c_2) useCase).show(frame);
        }
        if (stream == null) {
            stream = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "CameraStandIn-" + id);
                thread.setDaemon(true);
                return thread;
            });
            stream.scheduleWithFixedDelay(this::streamFrame, 0, FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** Unbinds useCase; its readers get no more frames. */
    public synchronized void detach(g_2 useCase) {
        if (owners.remove(useCase) == null) {
            return;
        }
        readers.values().removeIf(owner -> owner == useCase);
        useCase.r();
        useCase.bindTo(null);
        if (owners.isEmpty() && stream != null) {
            stream.shutdown();
            stream = null;
        }
    }

    public synchronized boolean isBound(g_2 useCase) {
        return owners.containsKey(useCase);
    }

    private synchronized ImageReaderProxy newReader(int width, int height, int format, int maxImages) {
        FileImageReader reader = new FileImageReader(width, height, format, maxImages);
        if (binding != null) {
            readers.put(reader, binding);
        }
        return reader;
    }

    private void streamFrame() {
        ArrayList<FileImageReader> targets = new ArrayList<>();
        Bitmap current;
        synchronized (this) {
            current = frame;
            for (Map.Entry<FileImageReader, g_2> entry : readers.entrySet()) {
                Activity owner = owners.get(entry.getValue());
                if (owner != null && started.get(owner) == Boolean.TRUE && !owner.isFinishing() && entry.getValue().active) {
                    targets.add(entry.getKey());
                }
            }
        }
        if (current == null) {
            return;
        }
        for (FileImageReader reader : targets) {
            try {
                reader.offer(current);
            } catch (RuntimeException e) {
                Log.e("CameraStandIn", "Frame not delivered", e);
            }
        }
    }

    /** Follows an owner's lifecycle: frames while started, unbinding once destroyed. */
    private final class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (n_2.this) {
                started.put(activity, Boolean.TRUE);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (n_2.this) {
                started.put(activity, Boolean.FALSE);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ArrayList<g_2> bound = new ArrayList<>();
            synchronized (n_2.this) {
                for (Map.Entry<g_2, Activity> entry : owners.entrySet()) {
                    if (entry.getValue() == activity) {
                        bound.add(entry.getKey());
                    }
                }
                started.remove(activity);
            }
            for (g_2 useCase : bound) {
                detach(useCase);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }

    private static Bitmap loadFrame() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || path.isEmpty()) {
            Log.w("CameraStandIn", "No image: set the system property " + IMAGE_PROPERTY);
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            Log.w("CameraStandIn", "Not an image file: " + path);
        }
        return bitmap;
    }
}
