package indexing;

/**
 * Visited with each index and its entry, in order.
 */
public interface IndexVisitor {
    void visit(int index, IndexEntry entry);
}
