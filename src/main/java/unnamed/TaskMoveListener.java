package unnamed;

/**
 * Listener for task move events
 */
public interface TaskMoveListener {

	/**
	 * Task moved in the hierarchy
	 *
	 * @param task            the task which moved
	 * @param parent          the new parent
	 * @param previousSibling the new previous sibling
	 */
	void onTaskMoved(Task task, Task parent, Task previousSibling);
}
