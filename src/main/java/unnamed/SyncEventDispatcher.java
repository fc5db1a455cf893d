/*
 * Keeps a set of sync event listeners and forwards data-change, start and finish events to each of
 * them. Every method is synchronized on the dispatcher, so registering and delivering never
 * interleave. Listeners run on the notifying thread while the lock is held.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.HashSet;
import java.util.Set;

public final class SyncEventDispatcher {
    private Set<SyncEventListener> listeners = new HashSet<>();

    public final synchronized void addListener(SyncEventListener listener) {
        this.listeners.add(listener);
    }

    public final synchronized void removeListener(SyncEventListener listener) {
        this.listeners.remove(listener);
    }

    public final synchronized void addSchedulerListener(SyncScheduler scheduler) {
        // Each call adds a new SchedulerSyncListener, which does not override equals, so repeated
        // calls register repeated listeners.
        addListener(new SchedulerSyncListener(scheduler));
    }

    public final synchronized void notifyDataChanged(Account account, Set<TaskListId> taskListIds, Set<TaskId> taskIds, SyncLayer layer) {
        // A change event whose two sets are both empty reaches no listener.
        if (!taskListIds.isEmpty() || !taskIds.isEmpty()) {
            for (SyncEventListener listener : this.listeners) {
                listener.onDataChanged(account, taskListIds, taskIds, layer);
            }
        }
    }

    public final synchronized void notifySyncFinished(Account account) {
        for (SyncEventListener listener : this.listeners) {
            listener.onSyncFinished(account);
        }
    }

    public final synchronized void notifySyncStarted(Account account) {
        for (SyncEventListener listener : this.listeners) {
            listener.onSyncStarted(account);
        }
    }
}
