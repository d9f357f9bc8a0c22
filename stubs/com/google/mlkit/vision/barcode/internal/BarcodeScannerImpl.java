// Stand-in for ML Kit BarcodeScannerImpl: runs its detector (p7.g_2) on the executor and
// completes a task with the barcodes found.
package com.google.mlkit.vision.barcode.internal;

import com.google.android.gms.internal.mlkit_vision_barcode.le;

import java.util.List;
import java.util.concurrent.Executor;

import app.tasks.TaskImpl;

public final class BarcodeScannerImpl implements l7.a_2 {
    public final l7.b_2 options;
    public final p7.g_2 detector;
    public final Executor executor;
    public final le logger;

    public BarcodeScannerImpl(l7.b_2 options, p7.g_2 detector, Executor executor, le logger) {
        this.options = options;
        this.detector = detector;
        this.executor = options.c != null ? options.c : executor;
        this.logger = logger;
    }

    /** A task that completes with the barcodes in input, or fails with the detector's error. */
    public TaskImpl g(q7.a_2 input) {
        TaskImpl task = new TaskImpl();
        executor.execute(() -> {
            try {
                List<n7.a_2> barcodes = detector.a(input);
                logger.log("found " + barcodes.size() + " barcode(s)");
                task.setResult(barcodes);
            } catch (RuntimeException e) {
                task.setException(e);
            }
        });
        return task;
    }
}
