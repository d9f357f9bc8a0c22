package app.concurrent;

/**
 * Starts work that completes a future through the completer it is handed; the returned text
 * names the future.
 */
public interface CompleterResolver {
    Object attachCompleter(androidx.concurrent.futures.b_2 completer) throws Exception;
}
