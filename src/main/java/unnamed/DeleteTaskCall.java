/*
 * Deletes one task from a server list, addressed by the list id and the task's googleId, and
 * returns null because the delete has no result.
 */
package unnamed;

import java.io.IOException;

final class DeleteTaskCall implements RemoteCall<Object> {
    final TaskSyncAdapter syncer;
    final TasksClient client;
    final String listId;
    final TaskBean localTask;

    DeleteTaskCall(TaskSyncAdapter syncer, TasksClient client, String listId, TaskBean localTask) {
        this.syncer = syncer;
        this.client = client;
        this.listId = listId;
        this.localTask = localTask;
    }

    @Override
    public final Object call() throws IOException {
        this.client.deleteTaskFromList(this.listId, this.localTask.googleId);
        return null;
    }
}
