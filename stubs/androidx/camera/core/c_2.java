// Stand-in for CameraX Preview: shows what the camera sees through the surface provider it is
// given (a PreviewView's).
package androidx.camera.core;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.impl.UseCaseConfigFactory$CaptureType;
import androidx.camera.core.impl.c1_2;
import androidx.camera.core.impl.d1_2;
import androidx.camera.core.impl.f1_2;
import androidx.camera.core.impl.l0_2;
import androidx.camera.core.impl.o0;
import androidx.camera.core.impl.v_2;

public final class c_2 extends g_2 {
    /** The options of a preview. */
    public static final class Config implements d1_2 {
        private final o0 options;

        public Config(o0 options) {
            this.options = options;
        }

        @Override
        public v_2 q() {
            return options;
        }
    }

    /** Shows the frames of a preview. */
    public interface SurfaceProvider {
        void show(Bitmap frame);
    }

    private SurfaceProvider surfaceProvider;

    public c_2(d1_2 config) {
        super(config);
    }

    /** Sets where frames are shown; the preview asks for frames once it has a provider. */
    public void A(SurfaceProvider provider) {
        this.surfaceProvider = provider;
        if (provider != null) {
            k();
        } else {
            active = false;
        }
    }

    /** Shows frame on the main thread, when there is a provider. */
    public void show(Bitmap frame) {
        SurfaceProvider provider = surfaceProvider;
        if (provider != null) {
            new Handler(Looper.getMainLooper()).post(() -> provider.show(frame));
        }
    }

    @Override
    public d1_2 d(boolean applyDefaults, f1_2 factory) {
        v_2 config = factory.a(UseCaseConfigFactory$CaptureType.PREVIEW, 1);
        return config == null ? null : new Config(o0.b(config));
    }

    @Override
    public c1_2 h(v_2 config) {
        l0_2 options = l0_2.d(config);
        return () -> new Config(o0.b(options));
    }
}
