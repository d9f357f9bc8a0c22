/*
 * Implements RandomProvider by delegating every call to the calling thread's ThreadLocalRandom, so
 * threads draw numbers without sharing one generator. Lower bounds are inclusive and upper bounds
 * exclusive.
 */
package app.random;

import com.google.android.gms.internal.mlkit_vision_common.v_2;

import random.RandomProvider;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public final class ThreadLocalRandomProvider extends RandomProvider {
    @Override
    public final int nextInt(int from, int until) {
        // Throws IllegalArgumentException when from is not less than until.
        return ThreadLocalRandom.current().nextInt(from, until);
    }

    @Override
    public final Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        v_2.f(current, "current()");
        return current;
    }

    @Override
    public final double nextDouble(double until) {
        return ThreadLocalRandom.current().nextDouble(until);
    }

    @Override
    public final long nextLong(long until) {
        return ThreadLocalRandom.current().nextLong(until);
    }

    @Override
    public final long nextLong(long from, long until) {
        return ThreadLocalRandom.current().nextLong(from, until);
    }
}
