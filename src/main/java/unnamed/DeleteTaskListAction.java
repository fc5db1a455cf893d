/*
 * Deletes a list softly by setting isDeleted and the dirty flag on its row and stamping it. The
 * row stays in the table, and getTaskList in the repository then returns null for it.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Collections;

final class DeleteTaskListAction implements DataStoreAction {
    final ExistingTaskListEditor editor;
    final TaskListId taskListId;

    DeleteTaskListAction(ExistingTaskListEditor editor, TaskListId taskListId) {
        this.editor = editor;
        this.taskListId = taskListId;
    }

    @Override
    public ChangedIds apply(DataStore store, UniqueTimestampGenerator clock) {
        // The list must exist, because the row is used without a null check. Tasks of the list are
        // not changed here.
        TaskListBean taskList = store.taskListTable.findById(taskListId.getId());
        taskList.isDeleted = true;
        taskList.dirtySinceSync = true;
        taskList.lastModified = clock.nextTimestamp();
        store.taskListTable.update(taskList);
        return new ChangedIds(Collections.<TaskListId>singleton(editor.taskListId), Collections.<TaskId>emptySet());
    }
}
