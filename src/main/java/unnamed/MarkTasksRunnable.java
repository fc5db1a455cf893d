/*
 * Clears the completed tasks of one local list. It resets the list's clearedSinceSync flag, then
 * marks each visible completed task as cleared. Each task is saved, and its id and the list's id
 * are added to the caller's sets.
 */
package unnamed;

import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.List;
import java.util.Set;

final class MarkTasksRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    final TaskListBean localTaskList;
    final Set taskIds;
    final Set taskListIds;

    MarkTasksRunnable(TaskSyncAdapter syncer, TaskListBean localTaskList, Set taskIds, Set taskListIds) {
        this.syncer = syncer;
        this.localTaskList = localTaskList;
        this.taskIds = taskIds;
        this.taskListIds = taskListIds;
    }

    @Override
    public final void run() {
        TaskListBean localList = this.syncer.dataStore.taskListTable.findById(this.localTaskList.id);
        localList.clearedSinceSync = false;
        this.syncer.dataStore.taskListTable.update(localList);
        // With no visible completed tasks, the flag is still reset but neither set gains an entry.
        List<TaskBean> tasks = this.syncer.dataStore.taskTable.getVisibleCompleted(this.localTaskList.id);
        for (TaskBean task : tasks) {
            task.cleared = true;
            this.syncer.dataStore.taskTable.update(task);
            this.taskIds.add(new TaskImpl.TaskIdImpl(task.id));
            this.taskListIds.add(new TaskListImpl.TaskListIdImpl(this.localTaskList.id));
        }
    }
}
