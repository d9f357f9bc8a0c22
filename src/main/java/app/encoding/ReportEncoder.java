package app.encoding;

/**
 * Turns a report into the bytes that are sent.
 */
public interface ReportEncoder {
    byte[] encode(Object report);
}
