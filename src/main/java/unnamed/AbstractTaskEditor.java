/*
 * Holds the pending edits of one task as plain fields that the fluent setters fill in, and
 * subclasses turn that state into a save action or a Task view. Content setters raise changed,
 * while setPositions raises only positionChanged, so the two flags record separately whether
 * fields or tree position were edited.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Date;

public abstract class AbstractTaskEditor implements TaskEditor {

	Date dueDate;
	ReminderTime reminder;
	Date completedDate;
	boolean hidden;
	TaskId parentTask;
	TaskId previousSibling;
	String notes;
	String title;
	boolean changed = false;
	boolean positionChanged = false;

	protected final TaskListId listId;
	protected final String accountName;

	public AbstractTaskEditor(TaskListId listId, String accountName) {
		this.listId = listId;
		this.accountName = accountName;
	}

	@Override
	public final TaskEditor setTitle(String title) {
		this.title = title;
		changed = true;
		return this;
	}

	@Override
	public final TaskEditor setNotes(String notes) {
		this.notes = notes;
		changed = true;
		return this;
	}

	@Override
	public final TaskEditor complete() {
		// Completing a task that is already completed keeps its first completion time and leaves
		// changed as it was.
		if (completedDate == null) {
			completedDate = new Date();
			changed = true;
		}
		return this;
	}

	@Override
	public final TaskEditor uncomplete() {
		// Uncompleting also clears hidden and always marks the editor changed, even when the task
		// was not complete.
		completedDate = null;
		hidden = false;
		changed = true;
		return this;
	}

	@Override
	public final TaskEditor setDueDate(Date date) {
		dueDate = date;
		changed = true;
		return this;
	}

	@Override
	public final TaskEditor setPositions(TaskId parentTask, TaskId previousSibling) {
		positionChanged = true;
		this.parentTask = parentTask;
		this.previousSibling = previousSibling;
		return this;
	}

	@Override
	public final TaskEditor setReminder(ReminderTime reminder) {
		this.reminder = reminder;
		changed = true;
		return this;
	}
}
