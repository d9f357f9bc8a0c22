package app.measurement;

import android.os.Looper;

/**
 * The part of the service that owns the engagement timer; it runs on the service's worker thread.
 */
public final class TimerOwner extends ServiceComponent {
    public TimerOwner(MeasurementHost host) {
        super(host);
    }

    @Override
    public final void onInitialize() {
    }

    public final void checkThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
