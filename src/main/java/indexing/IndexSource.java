package indexing;

/**
 * Something whose entries are listed by an index visitor.
 */
public interface IndexSource {
}
