/*
 * Fluent editor for one task whose setters return the editor for chaining. The result is taken out
 * as a save or delete action for the repository, or as a Task view. persist must come before
 * toTask when a new task needs an id.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;

import java.util.Date;

public interface TaskEditor {
	public TaskEditor setTitle(String title);
	public TaskEditor setNotes(String notes);
	public TaskEditor complete();
	public TaskEditor uncomplete();
	public TaskEditor setDueDate(Date date);
	public TaskEditor setPositions(TaskId parent, TaskId previousSibling);
	public TaskEditor setReminder(ReminderTime reminder);

	public void persist();
	public DataStoreAction toSaveAction();
	public DataStoreAction toDeleteAction();
	public Task toTask();
}
