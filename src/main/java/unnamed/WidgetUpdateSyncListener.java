/*
 * Sync listener that refreshes the widgets of the lists a sync changed; start and finish events do
 * nothing.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

final class WidgetUpdateSyncListener implements SyncEventListener {
    final AppComponent components;

    WidgetUpdateSyncListener(final AppComponent components) {
        this.components = components;
    }

    /**
     * Only updatedTaskLists is passed on; the task ids, the account and the layer are not used.
     */
    @Override
    public void onDataChanged(Account account,
            Set<TaskListId> updatedTaskLists,
            Set<TaskId> updatedTasks,
            SyncLayer data) {
        // A new WidgetProvider object is created for each notification.
        WidgetProviderFactory.create().updateForTaskLists(components.context, updatedTaskLists);
    }

    @Override
    public void onSyncFinished(Account account) {}

    @Override
    public void onSyncStarted(Account account) {}
}
