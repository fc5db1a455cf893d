/*
 * Inserts one new task row and records the task's place in the list's tree as an insertion event.
 * It then propagates completion and reports the list together with every task id in the set. The
 * tree position lives in the event table, not in the task row.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

final class InsertTaskAction extends BaseTaskAction {

	private final long taskId;

	InsertTaskAction(TaskListId listId, String title, String notes, Date completedDate, boolean cleared, Date dueDate,
			TaskId parentTask, TaskId previousSibling, long taskId, ReminderTime reminder) {
		super(listId, title, notes, completedDate, cleared, dueDate, parentTask, previousSibling, reminder);

		this.taskId = taskId;
	}

	@Override
	public final ChangedIds apply(DataStore store, UniqueTimestampGenerator clock) {
		// One timestamp serves the row, the event and the propagation, so all three agree.
		Date timestamp = clock.nextTimestamp();
		TaskDao taskTable = store.taskTable;

		// The list must exist, because its account is copied to the task without a null check.
		TaskListBean taskList = store.taskListTable.findById(listId.getId());

		TaskBean task = new TaskBean();
		task.listId = listId.getId();
		task.title = title;
		task.notes = notes;
		task.completedDate = completedDate;
		task.cleared = hidden;
		task.dueDate = dueDate;
		task.reminder = reminder;
		task.lastModified = timestamp;
		task.account = taskList.account;
		task.dirtySinceSync = true;
		TaskUtils.updateDeliveredFlag(null, null, task);

		// A value of -1 means no id was reserved, which is NewTaskEditor's default before persist.
		// Then insert assigns the id, and it is read back below as task.id.
		if (taskId != -1) {
			taskTable.insertWithId(task, taskId);
		} else {
			taskTable.insert(task);
		}

		TaskId newTaskId = new TaskImpl.TaskIdImpl(task.id);

		TaskEvent insertion = new TaskEvent();
		insertion.taskId = task.id;
		// A null parent or previous sibling maps to the root id. The task then goes to the top
		// level, or first among its siblings.
		insertion.newParentId = parentTask != null ? parentTask.getId()
				: TaskTreeBuilder.rootId;
		insertion.newPreviousId = previousSibling != null ? previousSibling.getId() : TaskTreeBuilder.rootId;
		insertion.type = EventType.Insertion;
		insertion.moveDate = timestamp;
		store.eventTable.insert(insertion);

		// This mutable set is handed to propagation, and the same set is returned below.
		Set<TaskId> ids = SetUtils.newHashSet(newTaskId);
		CompletionPropagator.propagateCompletion(store, timestamp, task.listId, Collections.singletonList(task), ids);

		return new ChangedIds(Collections.<TaskListId> singleton(listId), ids);
	}
}
