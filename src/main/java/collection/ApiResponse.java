package collection;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * A map, in insertion order, whose entry count can be read from the size field.
 */
public final class ApiResponse<K, V> extends AbstractMap<K, V> {
    public int size;
    private final LinkedHashMap<K, V> entries = new LinkedHashMap<>();

    @Override
    public V put(K key, V value) {
        V old = entries.put(key, value);
        size = entries.size();
        return old;
    }

    @Override
    public V remove(Object key) {
        V old = entries.remove(key);
        size = entries.size();
        return old;
    }

    @Override
    public void clear() {
        entries.clear();
        size = 0;
    }

    @Override
    public V get(Object key) {
        return entries.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return entries.containsKey(key);
    }

    /**
     * Read-only: entries change through put, remove and clear, which keep size up to date.
     */
    @Override
    public Set<Entry<K, V>> entrySet() {
        return Collections.unmodifiableMap(entries).entrySet();
    }
}
