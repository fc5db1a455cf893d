package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the display order of a list: the tree from the stored parents, with the recorded events
 * replayed on top of it.
 */
public final class TaskTreeBuilder {

    /**
     * Parent id of top-level tasks; as a previous id it means the first position.
     */
    public static final long rootId = -1;

    /**
     * Orders the tasks in place depth-first and fills levels with the depth of each (0 = top
     * level). A parent that is not among the tasks counts as top level. Insertions and moves place
     * the task under newParentId right after newPreviousId, or first when that one is not a child
     * there. Deleted tasks are dropped and their children take their place.
     *
     * @param tasks the tasks of one list, reordered in place
     * @param events the events of the list, oldest first
     * @param levels cleared and filled with one level per task
     * @param sortedByPosition whether siblings start ordered by their sort key
     */
    public static void buildOrder(List<TaskBean> tasks, List<TaskEvent> events, List<Integer> levels,
            boolean sortedByPosition) {
        // Sorted on a copy, because tasks is cleared and refilled at the end. This order decides
        // the starting order of siblings.
        List<TaskBean> initial = new ArrayList<TaskBean>(tasks);
        if (sortedByPosition) {
            // Same order as SQL ORDER BY synced_position: text order, NULL first.
            Collections.sort(initial, new Comparator<TaskBean>() {
                @Override
                public int compare(TaskBean a, TaskBean b) {
                    if (a.sortKey == null || b.sortKey == null) {
                        // Null keys sort first: (null, "a") gives -1, ("a", null) gives 1, (null,
                        // null) gives 0.
                        return a.sortKey == null ? (b.sortKey == null ? 0 : -1) : 1;
                    }
                    return a.sortKey.compareTo(b.sortKey);
                }
            });
        }

        Map<Long, TaskBean> byId = new HashMap<Long, TaskBean>();
        Map<Long, Long> parents = new HashMap<Long, Long>();
        Map<Long, List<Long>> children = new HashMap<Long, List<Long>>();
        // The root gets its own child list, so top-level tasks and tasks whose parent is missing
        // have a place.
        children.put(rootId, new ArrayList<Long>());
        Set<Long> deleted = new HashSet<Long>();
        for (TaskBean task : initial) {
            byId.put(task.id, task);
            children.put(task.id, new ArrayList<Long>());
            if (task.isDeleted) {
                deleted.add(task.id);
            }
        }
        // A second pass, so that a parent placed later in the list is already in byId.
        for (TaskBean task : initial) {
            long parentId = byId.containsKey(task.parentId) ? task.parentId : rootId;
            parents.put(task.id, parentId);
            children.get(parentId).add(task.id);
        }

        for (TaskEvent event : events) {
            // Events for tasks outside this list are ignored.
            if (!byId.containsKey(event.taskId)) {
                continue;
            }
            if (event.type == EventType.Deletion) {
                // A deletion only marks the task. It stays in the tree so its children keep their
                // place.
                deleted.add(event.taskId);
                continue;
            }
            // Long.valueOf makes this remove by value; a bare long would pick remove(int index).
            children.get(parents.get(event.taskId)).remove(Long.valueOf(event.taskId));
            long parentId = byId.containsKey(event.newParentId) ? event.newParentId : rootId;
            List<Long> siblings = children.get(parentId);
            // indexOf gives -1 when the previous id is not a sibling, rootId included, so the task
            // goes first. Siblings [5, 7] with previous 7 give index 2, the end; with previous 9
            // they give index 0.
            siblings.add(siblings.indexOf(event.newPreviousId) + 1, event.taskId);
            parents.put(event.taskId, parentId);
        }

        tasks.clear();
        levels.clear();
        // Walks down from the root at level 0, so levels ends up the same length as tasks.
        addChildren(rootId, 0, byId, children, deleted, tasks, levels);
    }

    private static void addChildren(long parentId, int level, Map<Long, TaskBean> byId,
            Map<Long, List<Long>> children, Set<Long> deleted, List<TaskBean> tasks, List<Integer> levels) {
        for (long id : children.get(parentId)) {
            if (deleted.contains(id)) {
                // A deleted task is left out and its children take its place.
                addChildren(id, level, byId, children, deleted, tasks, levels);
            } else {
                tasks.add(byId.get(id));
                levels.add(level);
                addChildren(id, level + 1, byId, children, deleted, tasks, levels);
            }
        }
    }
}
