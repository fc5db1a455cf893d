package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;

/**
 * Inserts a task on the server under a given parent and after a given sibling, and returns the
 * server's answer.
 */
final class InsertTaskInListCall implements RemoteCall<RemoteTask> {
    final TaskSyncAdapter syncer;
    final TasksClient client;
    final String listId;
    final RemoteTask task;
    final String parentId;
    final String previousId;

    InsertTaskInListCall(TaskSyncAdapter syncer, TasksClient client, String listId, RemoteTask task, String parentId, String previousId) {
        this.syncer = syncer;
        this.client = client;
        this.listId = listId;
        this.task = task;
        this.parentId = parentId;
        this.previousId = previousId;
    }

    @Override
    public final RemoteTask call() throws GoogleJsonResponseException, UnsupportedEncodingException, RemoteApiException {
        // A null parentId or previousId is passed straight to the client.
        return this.client.insertTask(this.listId, this.task, this.parentId, this.previousId);
    }
}
