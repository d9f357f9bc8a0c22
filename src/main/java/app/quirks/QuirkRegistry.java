package app.quirks;

import feature.ComponentRegistry;

/**
 * The device's quirks, looked up by class.
 */
public final class QuirkRegistry {
    public static final QuirkRegistry instance = new QuirkRegistry();

    public Object get(Class cls) {
        return ComponentRegistry.lookup(cls);
    }
}
