/*
 * Holds fixed camera defaults, an options flag built with false and a 320x240 preview size, plus
 * the CameraBackend that ComponentRegistry returns when each instance is made.
 */
package app.core;

import android.util.Size;

import feature.CameraBackend;
import feature.ComponentRegistry;

import options.NoOpFlag;

public final class CameraDefaults {
    public static final NoOpFlag DEFAULT_OPTIONS = new NoOpFlag(false);
    public static final Size PREVIEW_SIZE = new Size(320, 240);
    public final CameraBackend backend;

    public CameraDefaults() {
        this.backend = (CameraBackend) ComponentRegistry.lookup(CameraBackend.class);
    }
}
