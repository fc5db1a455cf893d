package unnamed;

/**
 * Removes a task list and then every task belonging to it from the local stores.
 */
final class RemoveTaskRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    final TaskListBean localTask;

    RemoveTaskRunnable(TaskSyncAdapter syncer, TaskListBean localTask) {
        this.syncer = syncer;
        this.localTask = localTask;
    }

    @Override
    public final void run() {
        // The list row is deleted before its tasks, so neither call may depend on the other having
        // run first.
        this.syncer.dataStore.taskListTable.delete(this.localTask);
        this.syncer.dataStore.taskTable.deleteByTaskList(this.localTask);
    }
}
