package app.message;

/**
 * The wire types of the metric message's fields.
 */
public enum FieldTypeDescriptor {
    INT64
}
