/*
 * Removes a task from the local task table. When a pending change event was given, it deletes that
 * event too; a null event is allowed and skipped.
 */
package unnamed;

final class DeleteTaskRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    final TaskBean localTask;
    final TaskEvent pendingChange;

    DeleteTaskRunnable(TaskSyncAdapter syncer, TaskBean localTask, TaskEvent pendingChange) {
        this.syncer = syncer;
        this.localTask = localTask;
        this.pendingChange = pendingChange;
    }

    @Override
    public final void run() {
        this.syncer.dataStore.taskTable.delete(this.localTask);
        if (this.pendingChange != null) {
            this.syncer.dataStore.eventTable.delete(this.pendingChange);
        }
    }
}
