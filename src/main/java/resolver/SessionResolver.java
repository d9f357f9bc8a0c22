package resolver;

import app.core.CameraSessionOpener;
import resolvers.CompleterResolver;

/**
 * Kind 6 keeps the completer in the opener, which completes it when the repeating request starts.
 */
public final class SessionResolver implements CompleterResolver {
    public final CameraSessionOpener opener;
    public final int kind;

    public SessionResolver(CameraSessionOpener opener, int kind) {
        this.opener = opener;
        this.kind = kind;
    }

    @Override
    public String analyzeImage(androidx.concurrent.futures.b_2 completer) {
        synchronized (opener.lock) {
            opener.completer = completer;
        }
        return "WaitForRepeatingRequestStart[" + opener + "]";
    }
}
