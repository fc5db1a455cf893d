/*
 * Applies a local edit to a stored task. It overwrites the task's fields when they changed,
 * records a Move event when its place changed, and then runs completion propagation. The field
 * update, the event and the propagation all share one timestamp taken from the clock.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Saves an existing task: its fields when changed, its place as a Move event when moved.
 */
final class UpdateTaskCommand extends BaseTaskAction {

	private final TaskId taskId;

	/**
	 * When false, the title, notes and other values passed in are ignored and the row is not
	 * written.
	 */
	private final boolean changed;

	/**
	 * When false, no Move event is stored and parentTask and previousSibling are ignored.
	 */
	private final boolean positionChanged;

	UpdateTaskCommand(TaskListId listId, TaskId taskId, String title, String notes, Date completedDate, boolean hidden,
			Date dueDate, TaskId parentTask, TaskId previousSibling, boolean changed, boolean positionChanged,
			ReminderTime reminder) {
		super(listId, title, notes, completedDate, hidden, dueDate, parentTask, previousSibling, reminder);
		this.taskId = taskId;
		this.changed = changed;
		this.positionChanged = positionChanged;
	}

	@Override
	public final ChangedIds apply(DataStore store, UniqueTimestampGenerator clock) {
		Date timestamp = clock.nextTimestamp();
		TaskBean task = store.taskTable.getById(taskId.getId());
		// A task deleted meanwhile is left alone.
		if (task == null || task.isDeleted) {
			return new ChangedIds(Collections.<TaskListId>emptySet(), Collections.<TaskId>emptySet());
		}

		if (changed) {
			// The old due date and reminder are saved before they are overwritten, because
			// updateDeliveredFlag compares them with the new ones.
			Date oldDueDate = task.dueDate;
			ReminderTime oldReminder = task.reminder;
			task.title = title;
			task.notes = notes;
			task.completedDate = completedDate;
			task.cleared = hidden;
			task.dueDate = dueDate;
			task.reminder = reminder;
			task.lastModified = timestamp;
			task.dirtySinceSync = true;
			TaskUtils.updateDeliveredFlag(oldDueDate, oldReminder, task);
			store.taskTable.update(task);
		}

		if (positionChanged) {
			TaskEvent move = new TaskEvent();
			move.taskId = task.id;
			// A missing parent or previous task becomes rootId. buildOrder reads rootId as a
			// parent to mean top level, and as a previous id to mean first place.
			move.newParentId = parentTask != null ? parentTask.getId() : TaskTreeBuilder.rootId;
			move.newPreviousId = previousSibling != null ? previousSibling.getId() : TaskTreeBuilder.rootId;
			move.type = EventType.Move;
			move.moveDate = timestamp;
			store.eventTable.insert(move);
		}

		// A mutable set: whatever propagateCompletion leaves in it is reported as changed.
		Set<TaskId> ids = new HashSet<TaskId>();
		ids.add(taskId);
		CompletionPropagator.propagateCompletion(store, timestamp, task.listId, Collections.singletonList(task), ids);

		return new ChangedIds(Collections.<TaskListId>singleton(listId), ids);
	}
}
