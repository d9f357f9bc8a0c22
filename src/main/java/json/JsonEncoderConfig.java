package json;

import encoders.EncoderConfig;
import encoding.ObjectEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * The encoders for the JSON form of a log, by type, and whether null fields are left out.
 */
public final class JsonEncoderConfig implements EncoderConfig {
    public final Map<Class, ObjectEncoder> objectEncoders = new HashMap<>();
    public final Map<Class, Object> valueEncoders = new HashMap<>();
    /** Used for a type without its own encoder; null makes such a type an error. */
    public ObjectEncoder fallbackEncoder;
    public boolean ignoreNullValues;

    @Override
    public JsonEncoderConfig registerEncoder(Class type, ObjectEncoder encoder) {
        objectEncoders.put(type, encoder);
        return this;
    }
}
