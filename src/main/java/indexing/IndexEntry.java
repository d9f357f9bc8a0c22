package indexing;

/**
 * One entry an index visitor is shown.
 */
public interface IndexEntry {
}
