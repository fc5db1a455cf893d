package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Hierarchy of one list built from stored tasks plus the recorded move events.
 */
public final class TaskTree extends HierarchyList<LocalTask> {
	final Map<Long, LocalTask> tasksById = MapUtils.newHashMap();

	private List<LocalTask> tasks;

	/**
	 * Package-visible so MoveTasksAction can append moves before recalculate.
	 */
	List<TaskMove> moves;

	private final boolean sortedByPosition;

	@Override
	protected final long getKey(LocalTask task) {
		return task.id;
	}

	public TaskTree(DataStore store, long taskListId, boolean sortedByPosition) {
		super();
		tasks = store.taskTable.getByTaskList(taskListId);
		moves = store.eventTable.getByTaskList(taskListId);
		this.sortedByPosition = sortedByPosition;
		recalculate();
	}

	private void rebuildIndex(List<LocalTask> tasks) {
		tasksById.clear();
		for (LocalTask task : tasks)
			tasksById.put(task.id, task);
	}

	// Replays the recorded moves on a copy of the stored tasks to rebuild the hierarchy.
	public final void recalculate() {
		ArrayList<Integer> parentIndices = new ArrayList<Integer>();
		List<LocalTask> newTasks = ListUtils.copyOf(tasks);
		new TaskTreeBuilder().buildOrder(newTasks, moves, parentIndices, sortedByPosition);
		rebuildIndex(newTasks);
		setData(newTasks, parentIndices);
	}
}
