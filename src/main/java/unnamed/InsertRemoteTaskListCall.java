/*
 * Remote call that sends the given RemoteTaskList to TasksClient.insertTaskList and returns the
 * client's Pair of a Date and a RemoteTaskList unchanged; client errors propagate.
 */
package unnamed;

import android.util.Pair;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;
import java.util.Date;

final class InsertRemoteTaskListCall implements RemoteCall<Pair<Date, RemoteTaskList>> {
    final TaskSyncAdapter syncer;
    final TasksClient client;
    final RemoteTaskList remoteTaskList;

    InsertRemoteTaskListCall(TaskSyncAdapter syncer, TasksClient client, RemoteTaskList remoteTaskList) {
        this.syncer = syncer;
        this.client = client;
        this.remoteTaskList = remoteTaskList;
    }

    @Override
    public final Pair<Date, RemoteTaskList> call() throws GoogleJsonResponseException, UnsupportedEncodingException, RemoteApiException {
        return this.client.insertTaskList(this.remoteTaskList);
    }
}
