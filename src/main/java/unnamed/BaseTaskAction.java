/*
 * Holds the task fields that a task-writing action stores, fixed at construction, for subclasses
 * to write into the store in apply.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

public abstract class BaseTaskAction implements DataStoreAction {

	protected final TaskListId listId;
	protected final String title;
	protected final String notes;
	protected final Date completedDate;
	protected final boolean hidden;
	protected final Date dueDate;
	protected final TaskId parentTask;
	protected final TaskId previousSibling;
	protected final ReminderTime reminder;

	/**
	 * The cleared argument is stored as hidden. Ids and dates may be null, and InsertTaskAction
	 * treats a null parent or sibling as the root.
	 */
	BaseTaskAction(TaskListId listId, String title, String notes, Date completedDate, boolean cleared,
			Date dueDate, TaskId parentTask, TaskId previousSibling, ReminderTime reminder) {
		this.listId = listId;
		this.title = title;
		this.notes = notes;
		this.completedDate = completedDate;
		this.hidden = cleared;
		this.dueDate = dueDate;
		this.parentTask = parentTask;
		this.previousSibling = previousSibling;
		this.reminder = reminder;
	}

}
