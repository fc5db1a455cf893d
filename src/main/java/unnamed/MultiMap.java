package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map from a key to several values; get of a missing key returns an empty collection.
 */
public final class MultiMap<K, V> {
    private final Map<K, List<V>> map = new HashMap<K, List<V>>();

    public void put(K key, V value) {
        List<V> values = map.get(key);
        // A key's list is created on its first put, so no key ever maps to an empty list.
        if (values == null) {
            values = new ArrayList<V>();
            map.put(key, values);
        }
        values.add(value);
    }

    public Collection<V> get(K key) {
        List<V> values = map.get(key);
        // A present key returns the live list, so changes to it show in the map. A missing key
        // returns the immutable empty list.
        return values != null ? values : Collections.<V>emptyList();
    }
}
