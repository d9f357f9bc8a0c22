/*
 * Exposes a ProtoMessage's read accessors through a builder type. The constructor hands a new
 * mutable ProtoMessage to z_2, and each override casts the inherited b to ProtoMessage and returns
 * that object's answer.
 */
package app.message;

/**
 * Builder that delegates every accessor to the message it builds.
 */
public final class DelegatingMessage extends com.google.protobuf.z_2
    implements
    ProtoMessageOrBuilder {

  /**
   * Creates a new instance
   */
  public DelegatingMessage() {
    // A new mutable instance is created for each builder built with this constructor.
    super(ProtoMessage.newMutableInstance());
  }

    @Override
    public final boolean isMessageInitialized() {
      // Every accessor below relies on b being a ProtoMessage; any other object makes the cast
      // throw ClassCastException.
      return ((ProtoMessage) b).isMessageInitialized();
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
      return ((ProtoMessage) b).getUnknownFields();
    }

    @Override
    public final boolean hasOptionalField() {
      return ((ProtoMessage) b).hasOptionalField();
    }

    @Override
    public final FieldTypeDescriptor getFieldTypeDescriptor() {
      return ((ProtoMessage) b).getFieldTypeDescriptor();
    }

    @Override
    public final boolean isDefaultState() {
      return ((ProtoMessage) b).isDefaultState();
    }

    @Override
    public final ParserDescriptor getParserDescriptor() {
      return ((ProtoMessage) b).getParserDescriptor();
    }
}
