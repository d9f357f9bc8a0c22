package component;

import java.util.ArrayList;
import java.util.List;

/**
 * The quirks that apply to a camera or another device part, by class.
 */
public final class ComponentProvider {
    public final List<Object> quirks;

    public ComponentProvider(List<Object> quirks) {
        this.quirks = new ArrayList<>(quirks);
    }

    /** The first quirk that is a cls, or null. */
    public Object find(Class cls) {
        for (Object quirk : quirks) {
            if (cls.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }

    public boolean has(Class cls) {
        return find(cls) != null;
    }
}
