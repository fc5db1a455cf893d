/*
 * Runnable that removes a task list and its tasks from the sync adapter's local data store.
 */
package unnamed;

final class RemoveTaskListRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    final TaskListBean taskList;

    RemoveTaskListRunnable(TaskSyncAdapter syncer, TaskListBean taskList) {
        this.syncer = syncer;
        this.taskList = taskList;
    }

    @Override
    public final void run() {
        // The list row is deleted first, then the tasks, both matched through the same bean.
        this.syncer.dataStore.taskListTable.delete(this.taskList);
        this.syncer.dataStore.taskTable.deleteByTaskList(this.taskList);
    }
}
