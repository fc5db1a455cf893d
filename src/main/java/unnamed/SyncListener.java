package unnamed;

/**
 * Called when a sync starts and when it ends.
 */
public interface SyncListener {
    void onStart();

    void onEnd();
}
