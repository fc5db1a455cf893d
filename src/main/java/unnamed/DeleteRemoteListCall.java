/*
 * Remote call that deletes the remote list whose id is the local list's googleId. It returns null,
 * and any IOException passes to the caller.
 */
package unnamed;

import java.io.IOException;

final class DeleteRemoteListCall implements RemoteCall<Object> {
    final TaskSyncAdapter syncer;
    final TasksClient client;
    final TaskListBean localTaskList;

    DeleteRemoteListCall(TaskSyncAdapter syncer, TasksClient client, TaskListBean localTaskList) {
        this.syncer = syncer;
        this.client = client;
        this.localTaskList = localTaskList;
    }

    @Override
    public final Object call() throws IOException {
        this.client.deleteTaskList(this.localTaskList.googleId);
        return null;
    }
}
