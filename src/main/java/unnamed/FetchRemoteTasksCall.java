/*
 * Remote call that fetches the tasks of the remote list listId through TasksClient.getTasks,
 * passing the SyncCursor along. The client's list is returned unchanged, and its errors propagate.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;
import java.util.List;

final class FetchRemoteTasksCall implements RemoteCall<List<RemoteTask>> {
    final TaskSyncAdapter syncer;
    final TasksClient client;
    final String listId;
    final SyncCursor cursor;

    FetchRemoteTasksCall(TaskSyncAdapter syncer, TasksClient client, String listId, SyncCursor cursor) {
        this.syncer = syncer;
        this.client = client;
        this.listId = listId;
        this.cursor = cursor;
    }

    @Override
    public final List<RemoteTask> call() throws GoogleJsonResponseException, UnsupportedEncodingException, RemoteApiException {
        return this.client.getTasks(this.listId, this.cursor);
    }
}
