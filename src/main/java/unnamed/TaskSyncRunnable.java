/*
 * Merges one server task into the local list with the given id. It wraps the task in a one-element
 * list so it goes through mergeTasks, the same path whole lists take, and changed ids are added to
 * the caller's sets.
 */
package unnamed;

import android.accounts.Account;

import java.util.Collections;
import java.util.Set;

final class TaskSyncRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    final Set taskIds;
    final Set taskListIds;
    final Account account;
    final long listId;
    final RemoteTask task;

    TaskSyncRunnable(TaskSyncAdapter syncer, Set taskIds, Set taskListIds, Account account, long listId, RemoteTask task) {
        this.syncer = syncer;
        this.taskIds = taskIds;
        this.taskListIds = taskListIds;
        this.account = account;
        this.listId = listId;
        this.task = task;
    }

    @Override
    public final void run() {
        TaskSyncAdapter.mergeTasks(syncer, this.taskIds, this.taskListIds, this.account, this.listId, Collections.singletonList(this.task));
    }
}
