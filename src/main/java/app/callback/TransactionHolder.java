package app.callback;

/**
 * Holds the completer of a pending focus change, completed by the result that shows it.
 */
public final class TransactionHolder {
    public androidx.concurrent.futures.b_2 pendingCompleter;
}
