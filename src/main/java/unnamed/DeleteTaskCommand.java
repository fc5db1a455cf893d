/*
 * Data store action that marks one task deleted and queues a matching event for sync, then reports
 * the editor's list and task ids as changed.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Collections;

/**
 * Deletes one task: the row is flagged and a Deletion event recorded; sync
 * removes both later.
 */
final class DeleteTaskCommand implements DataStoreAction {
	final ExistingTaskEditor editor;

	final long taskId;

	DeleteTaskCommand(ExistingTaskEditor editor, long taskId) {
		this.editor = editor;
		this.taskId = taskId;
	}

	@Override
	public final ChangedIds apply(DataStore store, UniqueTimestampGenerator clock) {
		TaskBean task = store.taskTable.getById(taskId);
		task.isDeleted = true;
		task.dirtySinceSync = true;
		// One timestamp is taken and reused as the event's moveDate, so the row and its deletion
		// event carry the same time.
		task.lastModified = clock.nextTimestamp();
		store.taskTable.update(task);

		TaskEvent deletion = new TaskEvent();
		deletion.taskId = taskId;
		// A deletion has no new place in the tree, so parent and previous are both set to the root
		// id.
		deletion.newParentId = TaskTreeBuilder.rootId;
		deletion.newPreviousId = TaskTreeBuilder.rootId;
		deletion.type = EventType.Deletion;
		deletion.moveDate = task.lastModified;
		store.eventTable.insert(deletion);

		// Single-element sets of the editor's list id and task id.
		return new ChangedIds(Collections.<TaskListId>singleton(editor.listId),
				Collections.<TaskId>singleton(editor.taskId));
	}
}
