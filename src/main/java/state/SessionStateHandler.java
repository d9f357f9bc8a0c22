package state;

/**
 * Told about the states of a capture session.
 */
public interface SessionStateHandler {
}
