package app.message;

/**
 * The fields of a parsed message that its type does not know; a message built here has none.
 */
public final class UnknownFieldSet {
    public static final UnknownFieldSet EMPTY = new UnknownFieldSet();

    private UnknownFieldSet() {
    }
}
