package unnamed;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;

import java.util.Set;

/**
 * Holds the ids of the lists and tasks that a change touched. The sets passed in are stored as
 * given.
 */
public final class ChangedIds {

    public final Set<TaskListId> taskListIds;
    public final Set<TaskId> taskIds;

    /**
     * The fields are final but the sets stay mutable, so later changes to them show here.
     */
    public ChangedIds(Set<TaskListId> taskListIds, Set<TaskId> taskIds) {
        this.taskListIds = taskListIds;
        this.taskIds = taskIds;
    }
}
