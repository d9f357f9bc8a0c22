/*
 * Holds one boolean, fixed at construction and never changed.
 */
package options;

/**
 * A fixed flag.
 */
public final class NoOpFlag {
    public final boolean value;

    public NoOpFlag(boolean value) {
        this.value = value;
    }
}
