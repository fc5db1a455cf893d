package unnamed;

public interface BackHandler {
    /**
     * Implementers answer whether their dark theme is on; their dialogs pick their style from it.
     */
    boolean handleBack();
}
