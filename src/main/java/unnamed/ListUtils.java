/*
 * Each factory copies its input, so later changes to the source collection or array do not show in
 * the returned list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * List factories; every list returned is a new mutable ArrayList.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static <T> List<T> copyOf(Collection<T> values) {
        return new ArrayList<T>(values);
    }

    public static <T> List<T> copyList(List<T> values) {
        return new ArrayList<T>(values);
    }

    public static <T> List<T> newArrayList(Collection<T> values) {
        return new ArrayList<T>(values);
    }

    @SafeVarargs
    public static <T> List<T> newArrayListOf(T... values) {
        // Arrays.asList alone would give a fixed-size view backed by the array; wrapping it in an
        // ArrayList allows adding and removing.
        return new ArrayList<T>(Arrays.asList(values));
    }

    public static <T> List<T> asList(T[] values) {
        return new ArrayList<T>(Arrays.asList(values));
    }

    /**
     * Reverses a copy and leaves the input as it was; for example, [1, 2, 3] gives [3, 2, 1].
     */
    public static <T> List<T> reversed(List<T> values) {
        List<T> result = new ArrayList<T>(values);
        Collections.reverse(result);
        return result;
    }
}
