package app.monitor;

/**
 * The last night decision and the time (ms) until which it holds.
 */
public final class NightState {
    public boolean night;
    public long validUntil;
}
