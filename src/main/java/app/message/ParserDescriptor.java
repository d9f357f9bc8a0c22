package app.message;

/**
 * The network request metric's timing field: microseconds from the request start to the first
 * response byte, and whether it was set.
 */
public class ParserDescriptor {
    public long timeToResponseInitiatedUs;
    public boolean hasTimeToResponseInitiated;

    public static void setTimeToResponseInitiated(ParserDescriptor message, long timeUs) {
        message.timeToResponseInitiatedUs = timeUs;
        message.hasTimeToResponseInitiated = true;
    }
}
