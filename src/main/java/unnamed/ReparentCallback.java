/*
 * Runs inside a store transaction after a child task was moved on the server: it rereads the
 * child's local row, copies the server's position onto it, gives it the parent of the task passed
 * as parent (the task being deleted), saves it, and adds the task and its list to the dirty sets.
 */
package unnamed;

import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.Set;

final class ReparentCallback implements Runnable {
  final TaskSyncAdapter owner;
  final TaskBean task;
  final RemoteTask remoteTask;
  final TaskBean parent;
  final Set taskIds;
  final Set taskListIds;

  ReparentCallback(TaskSyncAdapter taskSyncAdapter, TaskBean task, RemoteTask remoteTask,
      TaskBean parent, Set taskIds, Set taskListIds) {
    owner = taskSyncAdapter;
    this.task = task;
    this.remoteTask = remoteTask;
    this.parent = parent;
    this.taskIds = taskIds;
    this.taskListIds = taskListIds;
  }

  @Override
  public final void run() {
    TaskBean current = owner.dataStore.taskTable.getById(task.id);

    TaskConverter.copyPositions(remoteTask, current);
    current.parentId = parent.parentId;

    owner.dataStore.taskTable.update(current);

    taskIds.add(new TaskImpl.TaskIdImpl(current.id));
    taskListIds.add(new TaskListImpl.TaskListIdImpl(current.listId));
  }
}
