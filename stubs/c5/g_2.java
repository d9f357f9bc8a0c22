// Stand-in for FirebaseApp: the default app and the components it hands out by type. Only the
// crash reporter (l5.d_2) is registered.
package c5;

import java.util.HashMap;

public final class g_2 {
    private static final g_2 instance = new g_2();

    private final HashMap<Class<?>, Object> components = new HashMap<>();

    private g_2() {
        components.put(l5.d_2.class, new l5.d_2());
    }

    public static g_2 c() {
        return instance;
    }

    /** The component registered for type, or null when there is none. */
    public synchronized Object b(Class<?> type) {
        return components.get(type);
    }
}
