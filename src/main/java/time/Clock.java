package time;

/**
 * The wall clock, in epoch milliseconds.
 */
public interface Clock {
    long nowMillis();
}
