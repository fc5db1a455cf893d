package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class SetUtils {
    private SetUtils() {
    }

    /**
     * Returns a new mutable set holding the given values.
     */
    @SafeVarargs
    public static <T> Set<T> newHashSet(T... values) {
        // Duplicate values collapse into a single entry.
        return new HashSet<T>(Arrays.asList(values));
    }
}
