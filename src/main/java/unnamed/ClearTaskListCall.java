/*
 * Remote call that clears the remote list whose id is the local list's googleId. It returns null,
 * and any IOException passes to the caller.
 */
package unnamed;

import java.io.IOException;

final class ClearTaskListCall implements RemoteCall<Object> {
    final TaskSyncAdapter syncer;
    final TasksClient client;
    final TaskListBean localTaskList;

    ClearTaskListCall(TaskSyncAdapter syncer, TasksClient client, TaskListBean localTaskList) {
        this.syncer = syncer;
        this.client = client;
        this.localTaskList = localTaskList;
    }

    @Override
    public final Object call() throws IOException {
        this.client.clearTaskList(this.localTaskList.googleId);
        return null;
    }
}
