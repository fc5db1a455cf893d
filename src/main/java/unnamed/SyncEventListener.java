/*
 * Receives sync events for an account: its start and finish, and data changes naming the changed
 * task list and task ids together with a SyncLayer.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

public interface SyncEventListener {
    void onSyncStarted(Account account);

    void onDataChanged(Account account, Set<TaskListId> taskListIds, Set<TaskId> taskIds, SyncLayer syncLayer);

    void onSyncFinished(Account account);
}
