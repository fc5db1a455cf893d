/*
 * In-memory hierarchy of one list's tasks, loaded once from the store together with the list's
 * recorded moves. The loaded task list itself is never reordered. Each recalculate rebuilds the
 * order, the levels and the id index from a copy of it. Callers add events to moves and then call
 * recalculate to see their effect.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class TaskTree extends HierarchyList<TaskBean> {
	/**
	 * Maps ids to the tasks of the current order and is rebuilt on every recalculate.
	 */
	final Map<Long, TaskBean> tasksById = MapUtils.newHashMap();

	private List<TaskBean> tasks;

	List<TaskEvent> moves;

	private final boolean sortedByPosition;

	@Override
	protected final long getKey(TaskBean task) {
		return task.id;
	}

	public TaskTree(DataStore store, long taskListId, boolean sortedByPosition) {
		super();
		tasks = store.taskTable.getByTaskList(taskListId);
		moves = store.eventTable.getMovesByTaskList(taskListId);
		this.sortedByPosition = sortedByPosition;
		recalculate();
	}

	private void rebuildIndex(List<TaskBean> tasks) {
		tasksById.clear();
		for (TaskBean task : tasks)
			tasksById.put(task.id, task);
	}

	// Replays the recorded moves on a copy of the stored tasks to rebuild the hierarchy.
	public final void recalculate() {
		ArrayList<Integer> newLevels = new ArrayList<Integer>();
		List<TaskBean> newTasks = ListUtils.copyOf(tasks);
		TaskTreeBuilder.buildOrder(newTasks, moves, newLevels, sortedByPosition);
		// The index is rebuilt before setData, so lookups by id match the new order.
		rebuildIndex(newTasks);
		setData(newTasks, newLevels);
	}
}
