/*
 * Packs one move of a task within a list on the server into a RemoteCall, holding the arguments
 * until call() sends them through the Tasks client.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;

final class MoveTaskInListCall implements RemoteCall<RemoteTask> {
    final TaskSyncAdapter syncer;
    final TasksClient client;
    final String listId;
    final TaskBean localTask;
    final String parentId;
    final String previousId;

    MoveTaskInListCall(TaskSyncAdapter syncer, TasksClient client, String listId, TaskBean localTask, String parentId, String previousId) {
        this.syncer = syncer;
        this.client = client;
        this.listId = listId;
        this.localTask = localTask;
        this.parentId = parentId;
        this.previousId = previousId;
    }

    @Override
    public final RemoteTask call() throws GoogleJsonResponseException, UnsupportedEncodingException, RemoteApiException {
        // The task is named by its server id (googleId), not its local row id; the target parent
        // and previous sibling ids are passed as given.
        return this.client.moveTask(this.listId, this.localTask.googleId, this.parentId, this.previousId);
    }
}
