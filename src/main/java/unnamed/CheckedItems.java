package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

/**
 * Holds checked list ids and task ids. The sets passed in are stored as given.
 */
public final class CheckedItems {

    public final Set<TaskListId> taskListIds;
    public final Set<TaskId> taskIds;

    public CheckedItems(Set<TaskListId> taskListIds, Set<TaskId> taskIds) {
        this.taskListIds = taskListIds;
        this.taskIds = taskIds;
    }
}
