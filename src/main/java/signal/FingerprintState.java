package signal;

import android.os.CancellationSignal;

/**
 * The cancellation signal shared by the fingerprint authentications of one manager, made when
 * the first starts. cancelImmediately asks that a signal made later be cancelled at once.
 */
public final class FingerprintState {
    public CancellationSignal cancellationSignal;
    public boolean cancelImmediately;
}
