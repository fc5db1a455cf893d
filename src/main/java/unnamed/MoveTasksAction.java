/*
 * Indents or outdents a set of tasks in one list by writing move events. It rebuilds the tree
 * after each task so that later steps see earlier moves, and it propagates completion after each
 * step. The store, clock and tree are kept in fields during apply so that addMove and
 * IndexComparator can reach them. movedIds collects every moved task and decides whether anything
 * is reported.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MoveTasksAction implements DataStoreAction {
	private final Collection<Long> taskIds;

	private final boolean indent;

	private final long listId;

	/**
	 * Package-visible for IndexComparator and rebuilt on each apply.
	 */
	TaskTree tree;

	private DataStore store;

	private UniqueTimestampGenerator clock;

	private final Set<TaskId> movedIds = new HashSet<>();

	MoveTasksAction(long listId, Collection<Long> taskIds, boolean indent) {
		this.taskIds = taskIds;
		this.indent = indent;
		this.listId = listId;
	}

	@Override
	public ChangedIds apply(DataStore store, UniqueTimestampGenerator clock) {
		this.clock = clock;
		this.store = store;
		this.tree = new TaskTree(store, listId, true);

		// Ids unknown to the tree are dropped and the rest are sorted into tree order. For
		// example, ids 9 and 4 at indexes 5 and 2 become 4 then 9.
		List<Long> orderedIds = ListUtils.copyOf(taskIds);
		orderedIds.retainAll(tree.tasksById.keySet());
		Collections.sort(orderedIds, new IndexComparator(this));
		List<TaskBean> moved = new ArrayList<>();
		for (Long taskId : orderedIds) {
			TaskBean task = tree.tasksById.get(taskId);
			if (task != null) {
				moved.add(task);
			}
		}

		// Indenting goes top down. Each task moves under the sibling above it, after the child
		// that getPreviousChild returns, or first when that is null. A task with no previous
		// sibling stays where it is.
		if (indent) {
			for (TaskBean task : moved) {
				TaskBean newParent = tree.getPreviousSibling(task);
				if (newParent == null)
					continue;

				TaskBean newPrevious = tree.getPreviousChild(task);
				addMove(task, newParent.id, newPrevious != null ? newPrevious.id : -1L);
				// Recalculating before the next task lets two adjacent tasks work: the second one
				// finds its previous sibling only after the first has moved.
				tree.recalculate();

				CompletionPropagator.propagateCompletionInTree(store, clock.nextTimestamp(), tree, Collections.singletonList(task), movedIds);
			}
		} else {
			// Outdenting: the task moves below its parent and takes its following siblings as children.
			for (TaskBean task : ListUtils.reversed(moved)) {
				// Outdenting goes bottom up. A top-level task has no parent and is skipped.
				TaskBean parent = tree.getParent(task);
				if (parent == null)
					continue;

				TaskBean parentsParent = tree.getParent(parent);
				List<TaskBean> siblings = tree.getNextSiblings(task);
				// The task goes directly after its old parent, under the grandparent, or at the
				// top level (-1) when the parent is itself top-level.
				addMove(task, parentsParent != null ? parentsParent.id : -1L, parent != null ? parent.id : -1L);
				// The chain starts from what getPreviousChild reports for the first following
				// sibling. Each later sibling is then placed after the one moved before it, so the
				// siblings keep their order.
				TaskBean newPrevious = siblings.size() > 0 ? tree.getPreviousChild(siblings.get(0)) : null;
				for (TaskBean next : siblings) {
					addMove(next, task.id, newPrevious != null ? newPrevious.id : -1L);
					newPrevious = next;
				}
				tree.recalculate();

				// The task is added to its former siblings for propagation, since all of them
				// changed position.
				siblings.add(0, task);
				CompletionPropagator.propagateCompletionInTree(store, clock.nextTimestamp(), tree, siblings, movedIds);
			}
		}

		// Nothing is reported when no task moved, for example when only the first child of each
		// parent was indented.
		if (movedIds.isEmpty()) {
			return new ChangedIds(Collections.<TaskListId>emptySet(), Collections.<TaskId>emptySet());
		} else {
			return new ChangedIds(Collections.<TaskListId>singleton(new TaskListImpl.TaskListIdImpl(listId)), movedIds);
		}
	}

	/**
	 * Writes one move event to the store and also adds it to the tree's move list, so recalculate
	 * sees it without reloading, and marks the task as moved. Each move draws its own timestamp.
	 */
	private void addMove(TaskBean task, long newParentId, long newPreviousId) {
		TaskEvent move = new TaskEvent();
		move.moveDate = clock.nextTimestamp();
		move.type = EventType.Move;
		move.taskId = task.id;
		move.newParentId = newParentId;
		move.newPreviousId = newPreviousId;
		store.eventTable.insert(move);
		movedIds.add(new TaskImpl.TaskIdImpl(task.id));
		tree.moves.add(move);
	}
}
