/*
 * Converts between List of Integer and int arrays, keeping order and always making new storage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class IntArrays {
    private IntArrays() {
    }

    public static int[] toArray(List<Integer> values) {
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            // Unboxing happens here, so a null element throws NullPointerException.
            result[i] = values.get(i);
        }
        return result;
    }

    public static List<Integer> toList(int[] values) {
        List<Integer> result = new ArrayList<Integer>(values.length);
        for (int value : values) {
            result.add(value);
        }
        return result;
    }
}
