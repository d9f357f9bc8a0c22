package tokenlist;

/**
 * A view holder of a token item that can be dragged.
 */
public interface TokenItemHolderContract {
}
