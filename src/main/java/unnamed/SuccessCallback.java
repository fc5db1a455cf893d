package unnamed;

/**
 * Called after a transaction was committed.
 */
public interface SuccessCallback {
    /**
     * This runs only after commit, so the changes are already stored.
     */
    void onSuccess();
}
