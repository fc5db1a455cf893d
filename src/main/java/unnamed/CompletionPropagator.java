/*
 * Pushes completion changes through the task tree of one list. Every row it alters takes the given
 * timestamp, is flagged dirty for sync and written through the task table, and has its id added to
 * the caller's set.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.impl.TaskImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public final class CompletionPropagator {
    /**
     * Builds the tree for the list id and delegates; callers that already hold a tree can use the
     * overload directly.
     */
    public static void propagateCompletion(DataStore store, Date timestamp, long listId, List<TaskBean> tasks, Set<TaskId> ids) {
        propagateCompletionInTree(store, timestamp, new TaskTree(store, listId, false), tasks, ids);
    }

    // Completed tasks complete their open descendants; open tasks reopen their completed ancestors.
    public static void propagateCompletionInTree(DataStore store, Date timestamp, TaskTree tree, List<TaskBean> tasks, Set<TaskId> ids) {
        for (TaskBean task : tasks)
            if (task.completedDate != null) {
                // Example: completing A, whose children are open B and completed C, updates only
                // B.
                for (TaskBean descendant : tree.getDescendants(task))
                    if (!descendant.isCompleted()) {
                        descendant.completedDate = timestamp;
                        descendant.lastModified = timestamp;
                        descendant.dirtySinceSync = true;
                        store.taskTable.update(descendant);
                        ids.add(new TaskImpl.TaskIdImpl(descendant.id));
                    }
            } else {
                List<TaskBean> parents = new ArrayList<TaskBean>();
                // Walks up until getParent returns null, nearest ancestor first. For example,
                // reopening D under completed B under completed A reopens both B and A and resets
                // their cleared flag.
                TaskBean parent = tree.getParent(task);
                while (parent != null) {
                    parents.add(parent);
                    parent = tree.getParent(parent);
                }
                for (TaskBean completedParent : parents)
                    if (completedParent.isCompleted()) {
                        completedParent.completedDate = null;
                        completedParent.cleared = false;
                        completedParent.lastModified = timestamp;
                        completedParent.dirtySinceSync = true;
                        store.taskTable.update(completedParent);
                        ids.add(new TaskImpl.TaskIdImpl(completedParent.id));
                    }
            }
    }
}
