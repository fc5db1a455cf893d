package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Lists {
    private Lists() {
    }

    /**
     * Returns a new list holding the mapped values in the order of the input.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> map(List<?> values, Mapper mapper) {
        List<T> result = new ArrayList<T>(values.size());
        for (Object value : values) {
            // The cast is unchecked. A mapped value of the wrong type fails only when the caller
            // reads it.
            result.add((T) mapper.map(value));
        }
        return result;
    }
}
