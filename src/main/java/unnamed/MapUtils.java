/*
 * Static helper that returns a new, empty HashMap typed for the caller.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class MapUtils {
    private MapUtils() {
    }

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<K, V>();
    }
}
