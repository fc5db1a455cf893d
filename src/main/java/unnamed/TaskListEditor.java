/*
 * Builds the actions that change one task list. Passing false to indent outdents the given tasks.
 */
package unnamed;

import java.util.List;

public interface TaskListEditor {
	public DataStoreAction toSaveAction();

	public DataStoreAction toClearAction();

	public DataStoreAction toDeleteAction();

	public TaskListEditor setTitle(String title);

	public DataStoreAction indent(List<Task> values, boolean indent);
}
