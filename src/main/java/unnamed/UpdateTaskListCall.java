/*
 * Runs one list update as a RemoteCall. The result pairs the server's Date header with the list as
 * the server returned it.
 */
package unnamed;

import android.util.Pair;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;
import java.util.Date;

final class UpdateTaskListCall implements RemoteCall<Pair<Date, RemoteTaskList>> {
    final TaskSyncAdapter syncer;
    final TasksClient client;
    final RemoteTaskList remoteTaskList;

    UpdateTaskListCall(TaskSyncAdapter syncer, TasksClient client, RemoteTaskList remoteTaskList) {
        this.syncer = syncer;
        this.client = client;
        this.remoteTaskList = remoteTaskList;
    }

    @Override
    public final Pair<Date, RemoteTaskList> call() throws GoogleJsonResponseException, UnsupportedEncodingException, RemoteApiException {
        // Errors pass through exactly as updateTaskList raises them: the server's JSON error or a
        // RemoteApiException.
        return this.client.updateTaskList(this.remoteTaskList);
    }
}
