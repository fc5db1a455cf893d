package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

final class ReloadTasksSyncListener implements SyncListener2 {
    final AppComponent components;
    final ReminderScheduler notifier;

    ReloadTasksSyncListener(final AppComponent components,
            final ReminderScheduler notifier) {
        this.components = components;
        this.notifier = notifier;
    }

    @Override
    public void onDataChanged(Account account,
            Set<TaskListId> updatedTaskLists,
            Set<TaskId> updatedTasks,
            SyncLayer data) {
        // Runs for every change, whichever lists or tasks changed.
        notifier.updateReminders();
    }

    @Override
    public void onSyncFinished(Account account) {}

    @Override
    public void onSyncStarted(Account account) {}
}
