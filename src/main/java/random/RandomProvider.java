package random;

import java.util.Random;

/**
 * A source of random numbers. Lower bounds are inclusive, upper bounds exclusive.
 */
public abstract class RandomProvider {
    public abstract Random getRandom();

    public abstract int nextInt(int from, int until);

    public abstract double nextDouble(double until);

    public abstract long nextLong(long until);

    public abstract long nextLong(long from, long until);
}
