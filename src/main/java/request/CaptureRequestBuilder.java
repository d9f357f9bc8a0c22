/*
 * Collects capture request values in an options store, each keyed by
 * "camera2.captureRequest.option." plus the key's name. build() turns the collected options into
 * the request config that callers receive.
 */
package request;

import android.hardware.camera2.CaptureRequest;

import androidx.camera.core.impl.c_2;
import androidx.camera.core.impl.l0_2;
import androidx.camera.core.impl.o0;

/**
 * Collects capture request values as config options, one option per request key.
 */
public final class CaptureRequestBuilder {
    public final l0_2 options = l0_2.c();
    public final int kind;

    public CaptureRequestBuilder(int kind) {
        this.kind = kind;
    }

    public CaptureRequestBuilder set(CaptureRequest.Key key, Object value) {
        // Using the key's name in the option id gives two keys with equal names the same option
        // id.
        options.k(new c_2("camera2.captureRequest.option." + key.getName()), value);
        return this;
    }

    public o0 build() {
        return o0.b(options);
    }
}
