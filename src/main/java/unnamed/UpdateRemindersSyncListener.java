/*
 * Sync listener that recomputes the reminders whenever a sync reports changed data; sync start and
 * finish are ignored.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

final class UpdateRemindersSyncListener implements SyncEventListener {
    final AppComponent components;
    final ReminderScheduler reminderScheduler;

    UpdateRemindersSyncListener(final AppComponent components,
            final ReminderScheduler reminderScheduler) {
        this.components = components;
        this.reminderScheduler = reminderScheduler;
    }

    @Override
    public void onDataChanged(Account account,
            Set<TaskListId> updatedTaskLists,
            Set<TaskId> updatedTasks,
            SyncLayer layer) {
        // The account and the changed id sets are not read, so any change, however small,
        // reschedules all reminders.
        reminderScheduler.updateReminders();
    }

    @Override
    public void onSyncFinished(Account account) {}

    @Override
    public void onSyncStarted(Account account) {}
}
