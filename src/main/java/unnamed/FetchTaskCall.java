/*
 * Remote call that fetches one task, by remote list id and task id, through TasksClient.getTask.
 * It returns the result unchanged and lets client errors propagate.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;

final class FetchTaskCall implements RemoteCall<RemoteTask> {
  final TaskSyncAdapter owner;
  final TasksClient api;
  final String listId;
  final String taskId;

  FetchTaskCall(TaskSyncAdapter taskSyncAdapter, TasksClient tasksClient, String listId,
      String taskId) {
    owner = taskSyncAdapter;
    api = tasksClient;
    this.listId = listId;
    this.taskId = taskId;
  }

  @Override
  public final RemoteTask call() throws GoogleJsonResponseException, UnsupportedEncodingException,
      RemoteApiException {
    return api.getTask(listId, taskId);
  }
}
