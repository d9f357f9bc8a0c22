/*
 * Exposes the network request metric through the shared read interface; its one timing field and
 * presence flag come from ParserDescriptor, so setTimeToResponseInitiated turns hasOptionalField
 * true and isDefaultState false together.
 */
package app.message;

/**
 * The network request metric message that DelegatingMessage builds.
 */
public final class ProtoMessage extends ParserDescriptor implements ProtoMessageOrBuilder {
    public UnknownFieldSet unknownFields = UnknownFieldSet.EMPTY;

    public static ProtoMessage newMutableInstance() {
        return new ProtoMessage();
    }

    /**
     * No field of this message is required.
     */
    @Override
    public final boolean isMessageInitialized() {
        return true;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    @Override
    public final boolean hasOptionalField() {
        return hasTimeToResponseInitiated;
    }

    @Override
    public final FieldTypeDescriptor getFieldTypeDescriptor() {
        return FieldTypeDescriptor.INT64;
    }

    @Override
    public final boolean isDefaultState() {
        // Default only while the timing field was never set; a stored value of 0 still counts as
        // set.
        return !hasTimeToResponseInitiated;
    }

    @Override
    public final ParserDescriptor getParserDescriptor() {
        return this;
    }
}
