package unnamed;

import ch.teamtasks.tasks.data.TaskId;

public final class TaskRow {
	/**
	 * Prefixes three spaces per indentation level; a null title becomes empty.
	 */
	public TaskRow(Task task, int indentation, DateTextFormatter dateTextFormatter, boolean darkTheme, boolean largeItems, String format) {
		String title = "";
		title = title.concat(StringUtils.repeat("   ", indentation));
		String taskTitle = task.getTitle();
		if (taskTitle == null)
			taskTitle = "";
		this.title = title + taskTitle;

		// The due text stays null without a due date; with largeItems the full date is put into
		// format, otherwise the year is left out.
		if (task.getDueDate() == null) {
			this.dueDateText = null;
		} else if (largeItems) {
			this.dueDateText = String.format(format, new Object[] {
				dateTextFormatter.format(task.getDueDate())
			});
		} else {
			this.dueDateText = dateTextFormatter.formatDateWithoutYear(task.getDueDate());
		}

		this.taskId = task.getId();
		this.darkTheme = darkTheme;
		this.completed = task.isCompleted();
		this.notes = task.getNotes();
		this.largeItems = largeItems;
	}

	final boolean darkTheme;
    final boolean largeItems;
	final TaskId taskId;
	final String title;
    final String dueDateText;
	final boolean completed;
	final String notes;
}
