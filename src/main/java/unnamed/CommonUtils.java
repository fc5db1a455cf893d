/*
 * Holds two static helpers: null-aware equality and indentation with no-break spaces.
 */
package unnamed;

/**
 * Offers common, static utility methods.
 */
public final class CommonUtils
{
    /**
     * Two nulls are equal through ==, one null gives false, and otherwise a.equals(b) decides.
     */
    public static boolean equalsSafe(Object a, Object b)
    {
        return (a == b) ? true : a == null && b != null ? false : a != null && b == null ? false : a.equals(b);
    }

    /**
     * Appends level U+00A0 no-break spaces; zero or a negative level appends nothing.
     */
    public static void appendIndent(StringBuilder sb, int level)
    {
        for (int i = 0; i < level; i++)
        {
            sb.append('\u00A0');
        }
    }
}
