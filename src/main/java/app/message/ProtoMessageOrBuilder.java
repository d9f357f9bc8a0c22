package app.message;

/**
 * Read access shared by the network metric message and its builder.
 */
public interface ProtoMessageOrBuilder {
    boolean isMessageInitialized();

    UnknownFieldSet getUnknownFields();

    boolean hasOptionalField();

    FieldTypeDescriptor getFieldTypeDescriptor();

    boolean isDefaultState();

    ParserDescriptor getParserDescriptor();
}
