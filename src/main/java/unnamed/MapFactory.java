/*
 * Factories for empty maps: newMap gives a HashMap, and newSortedMap gives a TreeMap in natural
 * key order.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class MapFactory {
    private MapFactory() {
    }

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> SortedMap<K, V> newSortedMap() {
        return new TreeMap<K, V>();
    }
}
