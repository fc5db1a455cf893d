/*
 * Runs after the remote insert of a task returns and writes the result into the current database
 * row. The pending event is deleted only after the update.
 */
package unnamed;

import java.util.Date;

/**
 * Stores the server answer after a task insertion, keeping local edits made while the call was running.
 */
final class ApplyTaskInsertRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    final TaskBean localTask;
    final RemoteTask remoteTask;
    final String parentId;
    final TaskEvent pendingChange;

    ApplyTaskInsertRunnable(TaskSyncAdapter syncer, TaskBean localTask, RemoteTask remoteTask, String parentId, TaskEvent pendingChange) {
        this.syncer = syncer;
        this.localTask = localTask;
        this.remoteTask = remoteTask;
        this.parentId = parentId;
        this.pendingChange = pendingChange;
    }

    @Override
    public final void run() {
        TaskBean current = this.syncer.dataStore.taskTable.getById(this.localTask.id);
        // Equal timestamps mean the row was not edited while the call ran. Only then is the row
        // marked clean and given the server's update time; otherwise it stays dirty so the newer
        // local change syncs later.
        if (current.lastModified.getTime() == this.localTask.lastModified.getTime()) {
            current.dirtySinceSync = false;
            current.lastModified = new Date(this.remoteTask.getUpdated().getValue());
        }
        current.googleId = this.remoteTask.getId();
        TaskConverter.copyPositions(this.remoteTask, current);
        // The remote parent id is mapped to a local id, and a null remote parent means the task
        // sits at the root.
        current.parentId = this.parentId != null ? this.syncer.dataStore.taskTable.getIdByGoogleId(this.parentId) : TaskTreeBuilder.rootId;
        this.syncer.dataStore.taskTable.update(current);
        this.syncer.dataStore.eventTable.delete(this.pendingChange);
    }
}
