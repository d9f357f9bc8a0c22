package a0;

/**
 * Joins name parts: file and alias names, URIs and authorities.
 */
public final class FileNameBuilder {
    private FileNameBuilder() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * scheme + authority + path, left open for the last segment.
     */
    public static StringBuilder buildUsersUri(String scheme, String authority, String path) {
        return new StringBuilder(scheme).append(authority).append(path);
    }

    public static String buildAuthority(String prefix, String name) {
        return prefix + name;
    }

    /**
     * The name a camera use case config gives its target, or fallback when it names none.
     */
    public static String getTargetName(androidx.camera.core.impl.v_2 config, String fallback) {
        return (String) config.O(androidx.camera.core.impl.d1_2.TARGET_NAME, fallback);
    }

    /**
     * Never returns: a Throwable is rethrown as it is, anything else is reported as an error.
     */
    public static void fail(Object cause) {
        if (cause instanceof RuntimeException) {
            throw (RuntimeException) cause;
        }
        if (cause instanceof Error) {
            throw (Error) cause;
        }
        if (cause instanceof Throwable) {
            throw new RuntimeException((Throwable) cause);
        }
        throw new IllegalStateException(String.valueOf(cause));
    }
}
