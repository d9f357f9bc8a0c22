package encoders;

import encoding.ObjectEncoder;

/**
 * A set of encoders being registered by type, e.g. for the JSON or the binary form of a log.
 */
public interface EncoderConfig {
    EncoderConfig registerEncoder(Class type, ObjectEncoder encoder);
}
