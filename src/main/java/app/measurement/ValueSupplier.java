package app.measurement;

/**
 * Supplies the current default value of one measurement flag.
 */
public interface ValueSupplier {
    Object get();
}
