package app.storage;

/**
 * The schema migration handed to the local store's configuration (kind 17); the store keeps its
 * data in the current schema, so there is nothing to convert.
 */
public final class StoreOption {
    public final int kind;

    public StoreOption(int kind) {
        this.kind = kind;
    }
}
