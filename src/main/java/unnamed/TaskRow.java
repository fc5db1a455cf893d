package unnamed;

import ch.teamtasks.tasks.data.TaskId;

public final class TaskRow {
	/**
	 * Prefixes three spaces per indentation level; a null title becomes empty.
	 */
	public TaskRow(Task task, int indentation, DateTextFormatter dateTextFormatter, boolean hasIndent, boolean limitWidth, String format) {
		String title = "";
		title = title.concat(StringUtils.repeat("   ", indentation));
		String taskTitle = task.getTitle();
		if (taskTitle == null)
			taskTitle = "";
		this.title = title + taskTitle;

		// The due text stays null without a due date; with limitWidth the full date is put into
		// format, otherwise the year is left out.
		if (task.getDueDate() == null) {
			this.dueDateText = null;
		} else if (limitWidth) {
			this.dueDateText = String.format(format, new Object[] {
				dateTextFormatter.format(task.getDueDate())
			});
		} else {
			this.dueDateText = dateTextFormatter.formatDateWithoutYear(task.getDueDate());
		}

		this.taskId = task.getId();
		this.hasIndent = hasIndent;
		this.completed = task.isCompleted();
		this.notes = task.getNotes();
		this.limitWidth = limitWidth;
	}

	final boolean hasIndent;
    final boolean limitWidth;
	final TaskId taskId;
	final String title;
    final String dueDateText;
	final boolean completed;
	final String notes;
}
