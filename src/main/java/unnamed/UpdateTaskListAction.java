/*
 * Renames one list, marks it dirty and stamps it. When the stored timestamp is not earlier than
 * the fresh one, it writes nothing and reports nothing.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Collections;
import java.util.Date;

final class UpdateTaskListAction implements DataStoreAction {
    final TaskListId taskListId;
    final String title;
    UpdateTaskListAction(TaskListId taskListId, String title) {
        this.taskListId = taskListId;
        this.title = title;
    }

    @Override
    public final ChangedIds apply(DataStore store, UniqueTimestampGenerator clock) {
        TaskListTable taskListTable = store.taskListTable;
        TaskListBean taskList = taskListTable.findById(taskListId.getId());
        // For example, a list last changed at time 100 with a clock returning 90 keeps its old
        // title and reports no change. A null lastModified always takes the new title.
        Date timestamp = clock.nextTimestamp();

        // A list modified at or after this timestamp is left unchanged.
        if (taskList.lastModified != null && !taskList.lastModified.before(timestamp)) {
        	return new ChangedIds(Collections.<TaskListId>emptySet(), Collections.<TaskId>emptySet());
        } else {
            taskList.title = title;
            taskList.dirtySinceSync = true;
            taskList.lastModified = timestamp;

            taskListTable.update(taskList);
        	return new ChangedIds(Collections.<TaskListId>singleton(taskListId), Collections.<TaskId>emptySet());
        }
    }
}
