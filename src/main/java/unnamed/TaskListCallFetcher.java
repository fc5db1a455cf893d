package unnamed;

import java.io.IOException;

/**
 * Fetches the id of the account's default task list from the server.
 */
final class TaskListCallFetcher implements RemoteCall<String> {
  final TaskSyncAdapter owner;
  final TasksClient api;

  TaskListCallFetcher(TaskSyncAdapter taskSyncAdapter, TasksClient tasksClient) {
    owner = taskSyncAdapter;
    api = tasksClient;
  }

  @Override
  public final String call() throws IOException {
    return api.getDefaultTaskListId();
  }
}
