// Stand-in for ML Kit's MlKitContext: the process's ML Kit components, made on first request.
package j7;

import java.util.HashMap;

public final class f_2 {
    private static final f_2 instance = new f_2();

    private final HashMap<Class, Object> components = new HashMap<>();

    private f_2() {
    }

    public static f_2 c() {
        return instance;
    }

    /** The component of type cls; IllegalArgumentException for a component ML Kit does not have. */
    public synchronized Object a(Class cls) {
        Object component = components.get(cls);
        if (component == null) {
            if (cls != p7.d_2.class) {
                throw new IllegalArgumentException("Unknown ML Kit component " + cls.getName());
            }
            component = new p7.d_2();
            components.put(cls, component);
        }
        return component;
    }
}
