/*
 * Packs a server move of a task to a new parent and position into a RemoteCall; the constructor
 * stores the list, the task and the target ids, and call() sends them.
 */
package unnamed;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.UnsupportedEncodingException;

final class ReparentTaskCall implements RemoteCall<RemoteTask> {
  final TaskSyncAdapter owner;
  final TasksClient api;
  final String listId;
  final TaskBean task;
  final String parentId;
  final String previousId;

  ReparentTaskCall(TaskSyncAdapter taskSyncAdapter, TasksClient tasksClient, String listId,
      TaskBean task, String parentId, String previousId) {
    owner = taskSyncAdapter;
    api = tasksClient;
    this.listId = listId;
    this.task = task;
    this.parentId = parentId;
    this.previousId = previousId;
  }

  @Override
  public final RemoteTask call() throws GoogleJsonResponseException, UnsupportedEncodingException,
      RemoteApiException {
    // The task is named by its googleId; the parent and previous sibling ids go to moveTask
    // unchanged, and the server's copy of the task comes back.
    return api.moveTask(listId, task.googleId, parentId, previousId);
  }
}
