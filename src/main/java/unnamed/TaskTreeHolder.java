package unnamed;

import java.util.List;

/**
 * Holds a full list of tasks, levels and a tree instance.
 */
public final class TaskTreeHolder
{
	public final List<Task> items;
    public final List<Integer> levels;
    public TaskHierarchy tree;

    public TaskTreeHolder(List<Task> allTasks, List<Integer> taskLevels)
    {
        // The copies are kept, but the tree is built on the caller's lists, so later changes to
        // those lists affect the tree only.
        this.levels = ListUtils.copyList(taskLevels);
        this.items = ListUtils.copyList(allTasks);
        this.tree = new TaskHierarchy(allTasks, taskLevels);
    }

    /**
     * Decodes task information, including the parent and level.
     */
    public final HierarchyPosition getNodeInfo(int position)
    {
        Task parent, previousSibling;
        int level;
        HierarchyPosition result = new HierarchyPosition();
        if (position >= this.tree.items.size())
        {
            // Past the end: the last top-level task comes before this position
            previousSibling = null;
            for (int i = this.tree.items.size() - 1; i >= 0; i--)
            {
                if (this.tree.levels.get(i) == 0)
                {
                    previousSibling = this.tree.items.get(i);
                    break;
                }
            }
            level = 0;
            parent = null;
        }
        else
        {
            Task task = this.tree.items.get(position);
            level = this.tree.levels.get(position);
            // Parent is null at level 0, and previousSibling is null for the first child.
            parent = this.tree.getParent(task);
            previousSibling = this.tree.getPreviousSibling(task);
        }
        result.parent = parent;
        result.previousSibling = previousSibling;
        result.level = level;
        return result;
    }
}
