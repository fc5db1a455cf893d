/*
 * Turns data-change events into a delayed sync. When data changes on the data layer for a non-null
 * account, it sets an alarm five seconds ahead that fires the scheduler's sync broadcast for that
 * account. Start and finish events do nothing.
 */
package unnamed;

import android.accounts.Account;
import android.app.AlarmManager;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

final class SchedulerSyncListener implements SyncEventListener {
    private final SyncScheduler scheduler;

    public SchedulerSyncListener(SyncScheduler syncScheduler) {
        this.scheduler = syncScheduler;
    }

    @Override
    public final void onDataChanged(Account account, Set<TaskListId> taskListIds, Set<TaskId> taskIds, SyncLayer layer) {
        // Changes reported from the sync layer are skipped, so they never schedule a sync.
        if (layer == SyncLayer.DATA_LAYER && account != null) {
            SyncScheduler syncScheduler = this.scheduler;
            long triggerAtMillis = System.currentTimeMillis() + 5000L;
            // RTC is wall-clock time without waking the device; it replaces any earlier
            // alarm for the same intent.
            syncScheduler.alarmManager.set(AlarmManager.RTC, triggerAtMillis, syncScheduler.createSyncIntent(account));
        }
    }

    @Override
    public final void onSyncFinished(Account account) {
    }

    @Override
    public final void onSyncStarted(Account account) {
    }
}
