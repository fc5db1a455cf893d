/*
 * Edits a task that is not stored yet, and its save action inserts the task. persist can reserve
 * an id beforehand, so that toTask returns a Task that already has that id.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;

public final class NewTaskEditor extends AbstractTaskEditor {
	private final IdGenerator idSource;

	/**
	 * A value of -1 means no id is reserved, and InsertTaskAction then lets the table assign one.
	 */
	private long taskId = -1;

	public NewTaskEditor(TaskListId listId, Account account, IdGenerator idSource) {
		super(listId, account.name);
		this.idSource = idSource;
	}

	@Override
	public final DataStoreAction toSaveAction() {
		return new InsertTaskAction(listId, title, notes, completedDate, hidden, dueDate,
				parentTask, previousSibling, taskId, reminder);
	}

	@Override
	public final DataStoreAction toDeleteAction() {
		throw new UnsupportedOperationException("Cannot delete non-existing task");
	}

	@Override
	public final void persist() {
		// Each call draws a fresh id and replaces any id reserved earlier.
		taskId = idSource.nextId();
	}

	@Override
	public final Task toTask() {
		// Before persist, the Task view has a null id.
		TaskId id = taskId != -1 ? new TaskImpl.TaskIdImpl(taskId) : null;
		return new TaskImpl(listId, id, title, notes, completedDate, hidden, dueDate, accountName, reminder);
	}
}
