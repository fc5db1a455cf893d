/*
 * Holds a static string helper and cannot be instantiated.
 */
package unnamed;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Appends value count times, so repeat("ab", 3) gives "ababab"; a count of zero or less
     * appends nothing.
     */
    public static String repeat(String value, int count) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < count; i++) {
            result.append(value);
        }
        return result.toString();
    }
}
