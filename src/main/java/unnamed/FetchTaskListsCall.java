/*
 * Wraps the client's task-list fetch as a RemoteCall that returns a pair of a Date and the
 * server's task lists. Errors from the client, including JSON error responses, pass to the caller
 * unchanged.
 */
package unnamed;

import android.util.Pair;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

final class FetchTaskListsCall implements RemoteCall<Pair<Date, List<RemoteTaskList>>> {
    final TaskSyncAdapter syncer;
    final TasksClient client;

    FetchTaskListsCall(TaskSyncAdapter syncer, TasksClient client) {
        this.syncer = syncer;
        this.client = client;
    }

    @Override
    public final Pair<Date, List<RemoteTaskList>> call() throws GoogleJsonResponseException, UnsupportedEncodingException, RemoteApiException {
        return this.client.getTaskLists();
    }
}
