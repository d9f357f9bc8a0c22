package transform;

/**
 * Turns a payload into the bytes to send.
 */
public interface ByteTransformer {
    Object apply(Object value);
}
