// Stand-in for CameraX OptionsBundle: options kept in insertion order with their priorities.
package androidx.camera.core.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class o0 implements v_2 {
    /** The default priority of an option set without one. */
    public static final int OPTIONAL = 2;

    /**
     * Options keep insertion order and one value each, unlike CameraX OptionsBundle, which sorts
     * options by id and can hold a value for each priority.
     */
    final LinkedHashMap<c_2, Object> values = new LinkedHashMap<>();
    final LinkedHashMap<c_2, Integer> priorities = new LinkedHashMap<>();

    /** A copy of config. */
    public static o0 b(v_2 config) {
        o0 bundle = new o0();
        for (Object option : config.x()) {
            bundle.values.put((c_2) option, config.u((c_2) option));
            bundle.priorities.put((c_2) option, config.N((c_2) option));
        }
        return bundle;
    }

    @Override
    public Object u(c_2 option) {
        if (!values.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        return values.get(option);
    }

    @Override
    public Set x() {
        return java.util.Collections.unmodifiableSet(values.keySet());
    }

    @Override
    public int N(c_2 option) {
        Integer priority = priorities.get(option);
        if (priority == null) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        return priority;
    }

    @Override
    public Object O(c_2 option, Object fallback) {
        return values.containsKey(option) ? values.get(option) : fallback;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<c_2, Object> entry : values.entrySet()) {
            sb.append(sb.length() > 1 ? ", " : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.append('}').toString();
    }
}
