package encoding;

/**
 * Writes the fields of an object into the context, one add call per field.
 */
public interface ObjectEncoder extends Encoder {
}
