/*
 * Remote call that returns TasksClient.getDefaultTaskListId's answer unchanged and lets the
 * client's JSON, encoding and RemoteApiException errors pass to the caller.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;

final class DefaultTaskListIdCall implements RemoteCall<String> {
  final TaskSyncAdapter owner;
  final TasksClient api;

  DefaultTaskListIdCall(TaskSyncAdapter taskSyncAdapter, TasksClient tasksClient) {
    owner = taskSyncAdapter;
    api = tasksClient;
  }

  @Override
  public final String call() throws GoogleJsonResponseException, UnsupportedEncodingException,
      RemoteApiException {
    return api.getDefaultTaskListId();
  }
}
