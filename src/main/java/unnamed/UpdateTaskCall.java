/*
 * Runs one task update as a RemoteCall; its attempt number decides whether the update is
 * conditional.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;

final class UpdateTaskCall implements RemoteCall<RemoteTask> {
  final TaskSyncAdapter owner;
  final TasksClient api;
  final String listId;
  final RemoteTask task;
  final int attempt;

  UpdateTaskCall(TaskSyncAdapter taskSyncAdapter, TasksClient tasksClient, String listId,
      RemoteTask task, int attempt) {
    owner = taskSyncAdapter;
    api = tasksClient;
    this.listId = listId;
    this.task = task;
    this.attempt = attempt;
  }

  @Override
  public final RemoteTask call() throws GoogleJsonResponseException, UnsupportedEncodingException,
      RemoteApiException {
    // Attempts below 2 send the etag as If-Match, so the server refuses the update if the task has
    // changed there. From attempt 2 on, the update overwrites the task.
    return api.updateTask(listId, task, attempt < 2);
  }
}
