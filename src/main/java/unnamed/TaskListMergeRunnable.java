/*
 * Runnable that writes a server task list into the matching local row, unless that row was edited
 * after the given copy was taken.
 */
package unnamed;

import java.util.Date;

final class TaskListMergeRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    final TaskListBean localTaskList;
    final RemoteTaskList remoteTaskList;
    final Date updateDate;

    TaskListMergeRunnable(TaskSyncAdapter syncer, TaskListBean localTaskList, RemoteTaskList remoteTaskList, Date updateDate) {
        this.syncer = syncer;
        this.localTaskList = localTaskList;
        this.remoteTaskList = remoteTaskList;
        this.updateDate = updateDate;
    }

    @Override
    public final void run() {
        // The row is read again because localTaskList is an earlier copy; equal lastModified times
        // mean nothing was edited in between. The row must still exist and both times must be set.
        TaskListBean localList = this.syncer.dataStore.taskListTable.findById(this.localTaskList.id);
        if (localList.lastModified.getTime() == this.localTaskList.lastModified.getTime()) {
            TaskListConverter.copyRemoteToLocalList(this.remoteTaskList, localList, this.updateDate);
            this.syncer.dataStore.taskListTable.update(localList);
            return;
        }
        // After a local edit only the server id is recorded, so the local changes are kept rather
        // than overwritten.
        localList.googleId = this.remoteTaskList.getId();
        this.syncer.dataStore.taskListTable.update(localList);
    }
}
