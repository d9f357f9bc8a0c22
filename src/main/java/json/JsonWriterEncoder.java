/*
 * Writes a value as JSON through an Android JsonWriter. write dispatches by type, recursing into
 * collections and maps. For any other object it opens a JSON object and passes itself to the
 * type's ObjectEncoder, whose add calls write each field, so add and write recurse into each
 * other. Call finish after the last write so buffered output reaches the writer.
 */
package json;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;

import encoding.ObjectEncoder;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/**
 * Writes an object as JSON: the object's registered encoder adds its fields through add, which
 * writes strings, numbers, booleans, byte arrays (Base64), collections, maps and nested objects.
 */
public final class JsonWriterEncoder {
    public final JsonWriter jsonWriter;
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectEncoder fallbackEncoder;
    public final boolean ignoreNullValues;

    public JsonWriterEncoder(Writer writer, Map objectEncoders, Map valueEncoders, ObjectEncoder fallbackEncoder, boolean ignoreNullValues) {
        this.jsonWriter = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    /** Adds one field of the object being written. */
    public JsonWriterEncoder add(String name, Object value) throws IOException {
        // With ignoreNullValues a null field writes neither its name nor a value; otherwise it
        // becomes "name": null.
        if (value == null && ignoreNullValues) {
            return this;
        }
        jsonWriter.name(name);
        return write(value);
    }

    /** Writes one value. */
    public JsonWriterEncoder write(Object value) throws IOException {
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value instanceof Boolean) {
            jsonWriter.value((Boolean) value);
        } else if (value instanceof CharSequence || value instanceof Enum) {
            // Enums are written by toString, so an enum constant gives its name unless toString is
            // overridden.
            jsonWriter.value(value.toString());
        } else if (value instanceof byte[]) {
            // NO_WRAP keeps the Base64 on one line; the bytes {1, 2, 3} give "AQID".
            jsonWriter.value(Base64.encodeToString((byte[]) value, Base64.NO_WRAP));
        } else if (value instanceof Collection) {
            jsonWriter.beginArray();
            for (Object item : (Collection) value) {
                write(item);
            }
            jsonWriter.endArray();
        } else if (value instanceof Map) {
            jsonWriter.beginObject();
            for (Object entry : ((Map) value).entrySet()) {
                // Keys pass through String.valueOf, so key 7 gives "7"; values go through add, so
                // null map values also follow ignoreNullValues.
                add(String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
            }
            jsonWriter.endObject();
        } else {
            // The lookup is by exact class, so a subclass of a registered type gets
            // fallbackEncoder.
            ObjectEncoder encoder = (ObjectEncoder) objectEncoders.get(value.getClass());
            if (encoder == null) {
                encoder = fallbackEncoder;
            }
            if (encoder == null) {
                throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            }
            // The brackets wrap the encoder's add calls, so its fields form one nested JSON
            // object.
            jsonWriter.beginObject();
            encoder.encode(value, this);
            jsonWriter.endObject();
        }
        return this;
    }

    /** Completes the output. */
    public void finish() throws IOException {
        // Only flushes; the writer passed in stays open.
        jsonWriter.flush();
    }
}
