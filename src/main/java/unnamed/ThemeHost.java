package unnamed;

/**
 * Dialogs depend only on this method, not on a particular host class.
 */
public interface ThemeHost {
    /**
     * Implementers answer whether their dark theme is on; their dialogs pick their style from it.
     */
    boolean isDarkTheme();
}
