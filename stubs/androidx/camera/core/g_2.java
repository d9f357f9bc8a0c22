// Stand-in for CameraX UseCase: the base of preview and image analysis. A camera (n_2) binds it:
// the use case's defaults are merged with its own options, it is told the stream size and it
// hands back the session config the camera streams to.
package androidx.camera.core;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Size;

import androidx.camera.core.impl.c1_2;
import androidx.camera.core.impl.d0_2;
import androidx.camera.core.impl.d1_2;
import androidx.camera.core.impl.f1_2;
import androidx.camera.core.impl.n_2;
import androidx.camera.core.impl.t0_2;
import androidx.camera.core.impl.v_2;

import shared.CameraDetails;

public abstract class g_2 {
    /** The config the use case was made with. */
    public final d1_2 initialConfig;
    /** The current config: the initial one merged with the camera's defaults once bound. */
    public d1_2 e;
    /** The view port crop rect, null when none is set. */
    public Rect g;
    /** Whether the use case asks the camera for frames. */
    public boolean active;
    private n_2 camera;

    protected g_2(d1_2 config) {
        this.initialConfig = config;
        this.e = config;
    }

    /** The use case's default config from the camera's factory, with its own defaults when asked. */
    public abstract d1_2 d(boolean applyDefaults, f1_2 factory);

    /** A builder over config. */
    public abstract c1_2 h(v_2 config);

    /** Told once the use case is attached to a camera. */
    public void o() {
    }

    /** Told when the use case is detached from its camera. */
    public void r() {
    }

    /** The config to use on the camera described by details. */
    public d1_2 s(CameraDetails details, c1_2 builder) {
        return builder.b();
    }

    /** Told the stream size the camera picked; returns the size used. */
    public Size u(Size size) {
        return size;
    }

    public void v(Matrix matrix) {
    }

    public void w(Rect rect) {
        this.g = rect;
    }

    /** The name of the use case. */
    public String f() {
        return (String) e.O(d1_2.TARGET_NAME, getClass().getSimpleName() + "-" + hashCode());
    }

    /** The id of the bound camera. */
    public String c() {
        return camera.id;
    }

    /** Told the session config the camera streams to. */
    public void x(t0_2 config) {
    }

    /** The bound camera, null when unbound. */
    public n_2 a() {
        return camera;
    }

    /** Binds to camera, or unbinds with null. */
    public void bindTo(n_2 camera) {
        this.camera = camera;
    }

    /** Degrees from the camera's sensor to the target rotation. */
    public int g(n_2 camera) {
        int rotation = (Integer) e.O(d0_2.a0_3, 0);
        return ((camera.sensorRotation - rotation * 90) % 360 + 360) % 360;
    }

    /** The format of the frames the use case takes in. */
    public int e() {
        return (Integer) e.O(d1_2.INPUT_FORMAT, 35);
    }

    /** Asks the bound camera for frames. */
    public void k() {
        active = true;
    }
}
