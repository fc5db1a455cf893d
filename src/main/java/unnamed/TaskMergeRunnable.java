package unnamed;

import java.util.Date;

/**
 * Applies a server answer to a local list, but only overwrites local fields when the list was not
 * edited meanwhile.
 */
final class TaskMergeRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    final TaskListBean localTask;
    final RemoteTaskList remoteTask;
    final Date updateDate;

    TaskMergeRunnable(TaskSyncAdapter syncer, TaskListBean localTask, RemoteTaskList remoteTask, Date updateDate) {
        this.syncer = syncer;
        this.localTask = localTask;
        this.remoteTask = remoteTask;
        this.updateDate = updateDate;
    }

    @Override
    public final void run() {
        TaskListBean localList = this.syncer.dataStore.taskListTable.findById(this.localTask.id);
        // Equal timestamps mean nobody edited the list since the snapshot, so server values can
        // replace local ones.
        if (localList.lastModified.getTime() == this.localTask.lastModified.getTime()) {
            TaskListConverter taskListConverter = this.syncer.taskListFactory;
            TaskListConverter.copyRemoteToLocalList(this.remoteTask, localList, this.updateDate);
            this.syncer.dataStore.taskListTable.update(localList);
            return;
        }
        // The list changed locally meanwhile, so only the server id is kept and the local edits
        // stay for the next sync.
        localList.googleId = this.remoteTask.getId();
        this.syncer.dataStore.taskListTable.update(localList);
    }
}
