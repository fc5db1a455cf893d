/*
 * Edits a task that is already stored. It starts from a Task's values and produces an update
 * command that carries both change flags, a delete command, or a Task view of the current edits.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.impl.TaskImpl;

public final class ExistingTaskEditor extends AbstractTaskEditor {
	final TaskId taskId;

	@Override
	public final DataStoreAction toSaveAction() {
		return new UpdateTaskCommand(listId, taskId, title, notes, completedDate, hidden, dueDate, parentTask, previousSibling, changed,
				positionChanged, reminder);
	}

	@Override
	public final DataStoreAction toDeleteAction() {
		return new DeleteTaskCommand(this, taskId.getId());
	}

	/**
	 * The task already has an id, so unlike NewTaskEditor there is nothing to reserve here.
	 */
	@Override
	public final void persist() {
	}

	@Override
	public final Task toTask() {
		return new TaskImpl(listId, taskId, title, notes, completedDate, hidden, dueDate, accountName, reminder);
	}

	/**
	 * Title, notes, due date and reminder go through the setters, which raise changed, so changed
	 * is reset at the end and a fresh editor reports no edits. Completion and hidden are copied
	 * directly.
	 */
	public ExistingTaskEditor(Task task) {
		super(task.getTaskListId(), task.getAccount().name);
		taskId = task.getId();
		this.setTitle(task.getTitle());
		this.setNotes(task.getNotes());
		completedDate = task.getCompletedDate();
		hidden = task.isHidden();
		this.setDueDate(task.getDueDate());
		this.setReminder(task.getReminder());
		changed = false;
	}
}
