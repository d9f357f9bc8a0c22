// Stand-in for CameraX ImageCapture: the app never binds one, and the camera stand-in takes no
// still pictures, so submitted requests fail.
package androidx.camera.core;

import androidx.camera.core.impl.UseCaseConfigFactory$CaptureType;
import androidx.camera.core.impl.c1_2;
import androidx.camera.core.impl.d1_2;
import androidx.camera.core.impl.f1_2;
import androidx.camera.core.impl.g0_2;
import androidx.camera.core.impl.h_2;
import androidx.camera.core.impl.l0_2;
import androidx.camera.core.impl.o0;
import androidx.camera.core.impl.s_2;
import androidx.camera.core.impl.t0_2;
import androidx.camera.core.impl.v_2;

import java.util.List;
import java.util.concurrent.Executor;

import app.camera.CaptureSurface;
import app.camera.ProcessingReader;
import app.camera.StageBundle;
import app.futures.FailedFuture;
import app.listenable.AsyncResult;

public final class b_2 extends g_2 {
    /** The reader still captures arrive in. */
    public g0_2 v_3;
    /** Collects the frames of multi-stage captures; null when captures are not processed. */
    public ProcessingReader w;
    /** The processor that merges multi-stage captures, null when there is none. */
    public Object s;
    /** The most stages one capture may have. */
    public int r = 1;
    public s_2 p;
    public t0_2 u = new t0_2();
    public CaptureSurface z;
    public h_2 y;
    /** The executor capture results are handled on. */
    public Executor o;

    public b_2(d1_2 config) {
        super(config);
    }

    /** Would keep the flash mode for the capture in progress; the stand-in has no flash. */
    public void G() {
    }

    /** The capture bundle to use, the given default. */
    public StageBundle A(StageBundle fallback) {
        return fallback;
    }

    /** Sends still capture requests to the camera; the stand-in takes none. */
    public AsyncResult H(List captureConfigs) {
        return new FailedFuture(new UnsupportedOperationException("The camera stand-in takes no still pictures"));
    }

    @Override
    public d1_2 d(boolean applyDefaults, f1_2 factory) {
        v_2 config = factory.a(UseCaseConfigFactory$CaptureType.IMAGE_CAPTURE, 1);
        return config == null ? null : new c_2.Config(o0.b(config));
    }

    @Override
    public c1_2 h(v_2 config) {
        l0_2 options = l0_2.d(config);
        return () -> new c_2.Config(o0.b(options));
    }
}
