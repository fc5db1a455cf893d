/*
 * Sets the cleared flag on each completed task of one list that is still visible, marks the list
 * as cleared since the last sync, and reports the list and each cleared task as changed.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class ClearTaskListAction implements DataStoreAction {
    TaskListId taskListId;
    ClearTaskListAction(TaskListId taskListId) {
        this.taskListId = taskListId;
    }
    @Override
    public final ChangedIds apply(DataStore store, UniqueTimestampGenerator clock) {
        TaskListTable taskListTable = store.taskListTable;
        TaskDao taskTable = store.taskTable;
        // Only visible completed tasks are touched, so tasks cleared earlier do not show up again
        // among the changed ids.
        List<TaskBean> localTasks = taskTable.getVisibleCompleted(taskListId.getId());
        Set<TaskId> ids = new HashSet<TaskId>();
        for (TaskBean task : localTasks) {
            task.cleared = true;
            taskTable.update(task);
            ids.add(new TaskImpl.TaskIdImpl(task.id));
        }
        // The list must exist, because the result of findById is used without a null check.
        TaskListBean taskList = taskListTable.findById(taskListId.getId());
        taskList.clearedSinceSync = true;
        taskListTable.update(taskList);
        return new ChangedIds(Collections.<TaskListId>singleton(taskListId), ids);
    }
}
