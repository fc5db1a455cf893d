package unnamed;

/**
 * Told on the UI thread when no token could be had.
 */
public interface AuthFailureCallback {
    /**
     * Implementations may touch views directly, since the call arrives on the UI thread.
     */
    void onAuthFailed();
}
