package tokenlist;

/**
 * An adapter whose token items can be rearranged by dragging.
 */
public interface TokenItemSource {
}
