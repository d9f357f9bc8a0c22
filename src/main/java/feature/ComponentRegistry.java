package feature;

import java.util.ArrayList;

import component.ComponentProvider;

/**
 * The quirks of this device. None is known for the host the app runs on.
 */
public final class ComponentRegistry {
    public static final ComponentProvider DEVICE = new ComponentProvider(new ArrayList<>());

    private ComponentRegistry() {
    }

    /** The device quirk that is a cls, or null. */
    public static Object lookup(Class cls) {
        return DEVICE.find(cls);
    }
}
