/*
 * Marks which layer a data change came from; only DATA_LAYER changes schedule a sync.
 */
package unnamed;

public enum SyncLayer {
    DATA_LAYER,
    SYNC_LAYER
}
