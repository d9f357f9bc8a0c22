// Stand-in for androidx.concurrent CallbackToFutureAdapter.Completer: completes its future once
// with the value the work hands it.
package androidx.concurrent.futures;

import java.util.concurrent.CompletableFuture;

public final class b_2 {
    /** The future this completer completes. */
    public final CompletableFuture<Object> b = new CompletableFuture<>();
    /** Completed when the future's user cancels; set by whoever builds the completer, else null. */
    public app.concurrent.SettableResult c;

    /** Completes the future with value; true only for the first completion. */
    public boolean a(Object value) {
        return b.complete(value);
    }
}
