/*
 * Applies a task move the server has confirmed. It rereads the stored task by id, takes the
 * server's etag and position, and sets the parent recorded in the move event. It then saves the
 * task and deletes that event.
 */
package unnamed;

final class ApplyTaskMoveRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    final TaskBean localTask;
    final RemoteTask remoteTask;
    final TaskEvent moveRecord;

    ApplyTaskMoveRunnable(TaskSyncAdapter syncer, TaskBean localTask, RemoteTask remoteTask, TaskEvent moveRecord) {
        this.syncer = syncer;
        this.localTask = localTask;
        this.remoteTask = remoteTask;
        this.moveRecord = moveRecord;
    }

    @Override
    public final void run() {
        // Rereads the task instead of using localTask, so changes stored after localTask was read
        // are kept.
        TaskBean current = this.syncer.dataStore.taskTable.getById(this.localTask.id);
        TaskConverter.copyPositions(this.remoteTask, current);
        current.parentId = this.moveRecord.newParentId;
        this.syncer.dataStore.taskTable.update(current);
        this.syncer.dataStore.eventTable.delete(this.moveRecord);
    }
}
