package resolvers;

/**
 * Hands a completer to the work that will complete it; returns a label for the future.
 */
public interface CompleterResolver {
    String analyzeImage(androidx.concurrent.futures.b_2 completer);
}
