/*
 * Wraps Android Log behind a lazily created process-wide singleton that shares
 * DynamiteModuleSelector.defaultInstance as its delegate. Every method is gated on enabled, which
 * starts false, so nothing is formatted or written until a caller sets it. Only the error and
 * warning methods reach Log, under tag "FirebasePerformance". Debug and info format the message
 * and discard it.
 */
package app.performance;

import android.util.Log;

import java.util.Locale;

/**
 * Custom logger for the Firebase Performance SDK
 */
public final class PerformanceLogger {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed logger.
     */
    public static volatile PerformanceLogger instance;
    public final DynamiteModuleSelector delegate;
    public boolean enabled = false;

    public PerformanceLogger() {
        DynamiteModuleSelector selector;
        // Locking on DynamiteModuleSelector.class stops two loggers built at once from creating
        // separate default selectors.
        synchronized (DynamiteModuleSelector.class) {
            if (DynamiteModuleSelector.defaultInstance == null) {
                DynamiteModuleSelector.defaultInstance = new DynamiteModuleSelector(0);
            }
            selector = DynamiteModuleSelector.defaultInstance;
        }
        delegate = selector;
    }

    public static PerformanceLogger getInstance() {
        if (instance == null) {
            synchronized (PerformanceLogger.class) {
                if (instance == null) {
                    instance = new PerformanceLogger();
                }
            }
        }
        return instance;
    }

    public final void logVerbose() {
        if (enabled) delegate.getClass();
    }

    public final void logDebug(String message, Object... args) {
        if (enabled) {
            // Locale.ENGLISH keeps number formatting the same on every device locale. A pattern
            // that does not match args throws IllegalFormatException, but only while enabled.
            String.format(Locale.ENGLISH, message, args);
            delegate.getClass();
        }
    }

    public final void logError(String message, Object... args) {
        if (enabled) {
            String formatted = String.format(Locale.ENGLISH, message, args);
            delegate.getClass();
            Log.e("FirebasePerformance", formatted);
        }
    }

    public final void logInfo(String message, Object... args) {
        if (enabled) {
            String.format(Locale.ENGLISH, message, args);
            delegate.getClass();
        }
    }

    public final void logWarning(String message) {
        if (enabled) {
            delegate.getClass();
            Log.w("FirebasePerformance", message);
        }
    }

    public final void logWarningFormatted(String message, Object... args) {
        if (enabled) {
            String formatted = String.format(Locale.ENGLISH, message, args);
            delegate.getClass();
            Log.w("FirebasePerformance", formatted);
        }
    }
}
