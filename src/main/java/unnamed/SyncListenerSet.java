package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * Notifies every registered listener when a sync fails (notifyStart) and when the clocks differ
 * (notifyEnd).
 */
public final class SyncListenerSet {
    /**
     * The set is public and not synchronized; changing it during a notify loop throws.
     */
    public Set<SyncListener> listeners = new HashSet();

    public final void notifyStart() {
        for (SyncListener listener : this.listeners) {
            listener.onSyncFailed();
        }
    }

    public final void notifyEnd() {
        for (SyncListener listener : this.listeners) {
            listener.onEnd();
        }
    }
}
