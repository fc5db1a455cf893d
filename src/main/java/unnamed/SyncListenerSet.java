package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Notifies every registered listener when a sync fails (notifySyncFailed) and when the clocks
 * differ (notifyTimeWrong).
 */
public final class SyncListenerSet {
    /**
     * The set is public and not synchronized; changing it during a notify loop throws.
     */
    public Set<SyncListener> listeners = new HashSet();

    public final void notifySyncFailed() {
        for (SyncListener listener : this.listeners) {
            listener.onSyncFailed();
        }
    }

    public final void notifyTimeWrong() {
        for (SyncListener listener : this.listeners) {
            listener.onTimeWrong();
        }
    }
}
