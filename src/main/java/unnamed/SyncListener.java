package unnamed;

/**
 * Called when a sync has failed, and when the server's clock and the device's differ too much.
 */
public interface SyncListener {
    void onSyncFailed();

    void onTimeWrong();
}
