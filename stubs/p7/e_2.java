// Stand-in for ML Kit's detector pool: one detector per scanner options, made on first use.
package p7;

import java.util.HashMap;

public final class e_2 {
    private final HashMap<l7.b_2, g_2> detectors = new HashMap<>();

    public synchronized Object i(Object options) {
        g_2 detector = detectors.get(options);
        if (detector == null) {
            detector = new g_2((l7.b_2) options);
            detectors.put((l7.b_2) options, detector);
        }
        return detector;
    }
}
