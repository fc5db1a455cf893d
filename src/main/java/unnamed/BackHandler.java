package unnamed;

public interface BackHandler {
    /**
     * Implementers report through the result whether they dealt with the back press.
     */
    boolean handleBack();
}
