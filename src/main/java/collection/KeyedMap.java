package collection;

import java.util.HashMap;

/**
 * A map of cached entries by key.
 */
public final class KeyedMap<K, V> extends HashMap<K, V> {
}
