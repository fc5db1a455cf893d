/*
 * Collects a new list title for subclasses to turn into a save action.
 */
package unnamed;

public abstract class AbstractTaskListEditor implements TaskListEditor {

	String title;

	@Override
	public final TaskListEditor setTitle(String title) {
		this.title = title;

		return this;
	}
}
