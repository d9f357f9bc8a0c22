package signal;

import android.os.CancellationSignal;

/**
 * Creates and cancels the signal that stops a running fingerprint authentication.
 */
public final class FingerprintSignals {

    private FingerprintSignals() {
    }

    public static CancellationSignal create() {
        return new CancellationSignal();
    }

    public static void cancel(CancellationSignal signal) {
        signal.cancel();
    }
}
