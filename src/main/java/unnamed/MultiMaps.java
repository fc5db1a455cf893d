/*
 * Static factory whose every call returns a new, empty MultiMap.
 */
package unnamed;

public final class MultiMaps {
    private MultiMaps() {
    }

    public static <K, V> MultiMap<K, V> create() {
        return new MultiMap<K, V>();
    }
}
