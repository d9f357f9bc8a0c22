package com.google.android.gms.internal.mlkit_vision_barcode;

import app.ui.AppHelpers;

import android.app.Activity;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.tasks.TaskImpl;
import callbacks.ResponseCallback;

/** Helpers: waiting for a task, the biometric check, and the text check. */
public final class VisionUtils {
    private VisionUtils() {
    }

    /**
     * The task's value once it has ended, waiting up to timeout. Throws ExecutionException when it
     * failed or was canceled, TimeoutException when it did not end in time.
     */
    public static Object awaitTask(TaskImpl task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (!task.isComplete()) {
            CountDownLatch latch = new CountDownLatch(1);
            task.addOnCompleteListener(Runnable::run, done -> latch.countDown());
            if (!latch.await(timeout, unit)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.getException() != null) {
            throw new ExecutionException(task.getException());
        }
        throw new ExecutionException(new CancellationException("Task is already canceled"));
    }

    public static void startBiometric(Activity activity, ResponseCallback callback) {
        AppHelpers.showBiometricPrompt(activity, callback);
    }

    public static boolean hasValue(String text) {
        return AppHelpers.isNotBlank(text);
    }
}
