package unnamed;

import java.util.List;

/**
 * Produces list-level actions; nothing changes until the action is executed.
 */
public interface TaskListEditor {
	public SelectionFactory toSaveAction();

	public SelectionFactory toClearAction();

	public SelectionFactory toDeleteAction();

	public TaskListEditor setTitle(String title);

	/**
	 * Builds one move action for all given tasks; indent false outdents them.
	 */
	public SelectionFactory indent(List<Task> values, boolean indent);
}
