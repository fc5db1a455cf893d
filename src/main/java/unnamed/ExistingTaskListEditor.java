/*
 * Turns edits to a stored list into actions: a title update, a move that indents or outdents
 * tasks, a soft delete, or clearing completed tasks. Each action carries this list's id.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.List;

public final class ExistingTaskListEditor extends AbstractTaskListEditor {
	final TaskListId taskListId;

	public ExistingTaskListEditor(TaskList taskList) {
		taskListId = taskList.getTaskListId();
		title = taskList.getTitle();
	}

	@Override
	public final DataStoreAction toSaveAction() {
		return new UpdateTaskListAction(taskListId, title);
	}

	@Override
	public final DataStoreAction indent(List<Task> values, boolean indent) {
		// Tasks are reduced to their numeric ids before the move action is built.
		return new MoveTasksAction(taskListId.getId(), Lists.map(values, new TaskIdMapper(this)), indent);
	}

	@Override
	public final DataStoreAction toDeleteAction() {
		return new DeleteTaskListAction(this, taskListId);
	}

	@Override
	public final DataStoreAction toClearAction() {
		return new ClearTaskListAction(taskListId);
	}
}
