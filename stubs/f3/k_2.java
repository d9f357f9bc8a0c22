// Stand-in for ML Kit's library version lookup: a library's version from the "version" entry of
// its "<library>.properties" resource, or "UNKNOWN" when there is none.
package f3;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public final class k_2 {
    public static final k_2 c = new k_2();

    private final HashMap<String, String> versions = new HashMap<>();

    private k_2() {
    }

    public synchronized String a(String library) {
        String version = versions.get(library);
        if (version == null) {
            version = "UNKNOWN";
            try (InputStream in = k_2.class.getResourceAsStream("/" + library + ".properties")) {
                if (in != null) {
                    Properties properties = new Properties();
                    properties.load(in);
                    version = properties.getProperty("version", version);
                }
            } catch (IOException e) {
                // an unreadable resource counts as none
            }
            versions.put(library, version);
        }
        return version;
    }
}
