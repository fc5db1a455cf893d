/*
 * HierarchyList of tasks keyed by the long from task.getId().getId(), which the constructor
 * indexes at once.
 */
package unnamed;

import java.util.List;

/**
 * Provides streamlined access to task hierarchies.
 */
public final class TaskHierarchy extends HierarchyList<Task>
{
    public TaskHierarchy(List<Task> tasks, List<Integer> levels)
    {
        super();
        setData(tasks, levels);
    }

    @Override
    protected final long getKey(Task task)
    {
        return task.getId().getId();
    }
}
