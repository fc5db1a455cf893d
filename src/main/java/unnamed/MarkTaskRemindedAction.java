package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Collections;
import java.util.Date;

/**
 * Marks the reminder of a task as delivered. The flag is local, so the task is not marked for
 * sync; the returned task id still sends the notice that reschedules the reminders.
 */
public final class MarkTaskRemindedAction implements DataStoreAction {
	private final TaskId taskId;

	/**
	 * @param reminderDate when the reminder was shown; the flag is set whatever it is
	 */
	public MarkTaskRemindedAction(TaskId taskId, Date reminderDate) {
		this.taskId = taskId;
	}

	@Override
	public final ChangedIds apply(DataStore store, UniqueTimestampGenerator clock) {
		TaskBean task = store.taskTable.getById(taskId.getId());
		// A missing or deleted task yields empty change sets, so no notice is sent for it.
		if (task == null || task.isDeleted) {
			return new ChangedIds(Collections.<TaskListId>emptySet(), Collections.<TaskId>emptySet());
		}
		// Only the delivered flag changes. dirtySinceSync is not touched, so sync will not send
		// this change.
		task.reminderDelivered = true;
		store.taskTable.update(task);
		return new ChangedIds(Collections.<TaskListId>emptySet(), Collections.singleton(taskId));
	}
}
