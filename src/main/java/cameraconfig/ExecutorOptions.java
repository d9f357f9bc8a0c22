package cameraconfig;

import androidx.camera.core.impl.c_2;

/**
 * The option naming the executor a use case does its background work on.
 */
public final class ExecutorOptions {
    public static final c_2 EXECUTOR = new c_2("io.backgroundExecutor");

    private ExecutorOptions() {
    }
}
