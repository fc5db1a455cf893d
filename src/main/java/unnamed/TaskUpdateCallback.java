/*
 * Stores the server's reply to a task update only if the stored row's lastModified still equals
 * the one that was pushed, so a local edit made during the call is not overwritten.
 */
package unnamed;

final class TaskUpdateCallback implements Runnable {
  final TaskSyncAdapter owner;
  final TaskBean task;
  final RemoteTask remoteTask;

  TaskUpdateCallback(TaskSyncAdapter taskSyncAdapter, TaskBean task, RemoteTask remoteTask) {
    owner = taskSyncAdapter;
    this.task = task;
    this.remoteTask = remoteTask;
  }

  @Override
  public final void run() {
    TaskBean current = owner.dataStore.taskTable.getById(task.id);

    boolean lastModifiedMatches = current.lastModified.getTime() == task.lastModified.getTime();
    if (lastModifiedMatches) {
      TaskConverter.copyRemoteToLocal(remoteTask, task);

      owner.dataStore.taskTable.update(task);
    }
  }
}
