package app.config;

/**
 * Fetches the remote config and records each fetch's outcome in metadata.
 */
public final class FetchHandler {
    /**
     * Minutes to wait after the first, second, ... throttled fetch in a row.
     */
    public static final int[] backoffDurations = {2, 4, 8, 16, 32, 64, 128, 256};

    public final FetchMetadataStore metadata;

    public FetchHandler(FetchMetadataStore metadata) {
        this.metadata = metadata;
    }
}
