/*
 * Runs one Android background sync of an account's tasks and task lists against a remote tasks
 * service. onPerformSync fetches the server's lists and the tasks of lists whose update time
 * changed, merges them into the local DataStore in one transaction, then pushes local list
 * changes, dirty task updates, queued insert, move and delete events, and list clears, in that
 * order. Every remote call goes through callWithRetry, which retries timeouts and refreshes the
 * auth token on a 401. Store writes run as Runnable helpers inside dataStore transactions. The ids
 * those helpers and the merge touch collect in two dirty sets that are reported when a pass ends
 * without error.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;

public final class TaskSyncAdapter extends AbstractThreadedSyncAdapter {
  private static final String TAG = "SyncAdapter";

  /**
   * Used both as the retry count for callWithRetry and as a loop bound; retries = 5 allows up to
   * six attempts, because the counter is checked after each failed try.
   */
  private static final int MAX_RETRIES = 5;

  private AppComponent services;
  private AccountTokenStore authTokens;
  /**
   * Package-private, as are the two converters, so the Runnable helpers in this package reach the
   * store through their owner field.
   */
  DataStore dataStore;
  TaskConverter taskConverter;
  TaskListConverter taskListConverter;
  private SyncEventDispatcher syncEventDispatcher;
  private SyncStatusStore syncStatusStore;
  private SyncScheduler syncScheduler;
  private SyncListenerSet syncListeners;

  public TaskSyncAdapter(Context context, AppComponent services,
      AccountTokenStore authTokens, DataStore dataStore,
      TaskConverter taskConverter, TaskListConverter taskListConverter,
      SyncEventDispatcher syncEventDispatcher, SyncStatusStore syncStatusStore,
      SyncScheduler syncScheduler, SyncListenerSet syncListeners) {
    // The true argument is AbstractThreadedSyncAdapter's autoInitialize flag.
    super(context, true);
    this.services = services;
    this.authTokens = authTokens;
    this.dataStore = dataStore;
    this.taskConverter = taskConverter;
    this.taskListConverter = taskListConverter;
    this.syncEventDispatcher = syncEventDispatcher;
    this.syncStatusStore = syncStatusStore;
    this.syncScheduler = syncScheduler;
    this.syncListeners = syncListeners;
  }

  @Override
  @SneakyThrows
  public final void onPerformSync(Account account, Bundle extras, String authority,
      ContentProviderClient provider, SyncResult syncResult) {
    try {
      syncStatusStore.startSync(account);
      // Paired with the finally block, so every start has a matching end.
      syncEventDispatcher.notifySyncStarted(account);

      Log.i(TAG, "Start sync for: " + account.name);

      // Records the start time under a per-account key, with commit, before any network work, so
      // it is set even when the sync later fails.
      syncScheduler.prefs.edit()
          .putLong("last_synced" + account.name, System.currentTimeMillis()).commit();

      // With no extras or no test flag the download runs; a false flag skips fetching and merging,
      // and only local changes are pushed.
      boolean fetchData = extras != null
          ? extras.getBoolean("ch.teamtasks.tasks.arguments.testFetchData", true)
          : true;

      String authToken = fetchAuthToken(account, syncResult);
      // A missing token ends the sync as failed before any remote call; the finally block still
      // sends the finish notification.
      if (authToken == null) {
        syncStatusStore.setSyncFailed(account, true);
        syncListeners.notifySyncFailed();
        return;
      }
      // Read once before the loop and never refreshed, so a restarted pass also refetches the
      // default list id even after the synced flag was written.
      boolean initialSync = !syncStatusStore.isSynced(account);

      TasksClient client = services.createTasksClient(authToken, getContext());

      String defaultTaskList = null;
      boolean restartDownload;
      int restarts = 0;
      // Kept across restarts, so what a restarted pass merged is reported too.
      final Set<TaskId> dirtyTasks = new HashSet<TaskId>();
      final Set<TaskListId> dirtyTaskLists = new HashSet<TaskListId>();

      // In practice at most three passes run: updateTasks asks for a restart only while restarts
      // is below 2, and restarts++ runs after each restarting pass, so passes see restarts 0, 1
      // and 2, and the third never restarts.
      do {
        try {
          restartDownload = false;

          if (fetchData) {
            Pair<Date, List<RemoteTaskList>> pair = callWithRetry(account, client, syncResult,
                MAX_RETRIES, new FetchTaskListsCall(this, client));
            Date clientDate = pair.first;
            List<RemoteTaskList> listsResponse = pair.second;

            Log.i("tasks", "Got " + listsResponse.size() + " task lists.");

            if (initialSync) {
              defaultTaskList = callWithRetry(account, client, syncResult, MAX_RETRIES,
                  new DefaultTaskListIdCall(this, client));
            }
            // Only lists that are new locally or whose server update time differs get a task
            // fetch; unchanged lists add nothing to remoteTasks.
            List<Pair<String, Date>> taskListUpdateDates = computeListDates(listsResponse);
            List<Pair<String, List<RemoteTask>>> remoteTasks = fetchTasks(account, client,
                syncResult, taskListUpdateDates);

            // All lists and tasks fetched in this pass are merged in a single transaction, and the
            // dirty sets collect what the merge changes.
            dataStore.runInTransaction(new TaskListSyncRunnable(this, account,
                listsResponse, remoteTasks, dirtyTaskLists, dirtyTasks, defaultTaskList,
                clientDate), true, null);

            // Set only after the merge transaction returns, so a failed first download leaves the
            // account unsynced and the next sync repeats the default-list lookup.
            if (initialSync) {
              syncStatusStore.prefs.edit().putBoolean("synced" + account.name, true).commit();
            }
          }

          // Pushes run whether or not data was fetched; list changes go out before any task or
          // event push that looks up its list's server id.
          List<TaskListBean> taskLists = dataStore.taskListTable.findDirtyByAccount(account);
          pushTaskListUpdates(account, client, syncResult, taskLists);

          List<TaskBean> tasks = dataStore.taskTable.getDirtyByAccount(account);
          // A true result abandons this pass before events and list clears are pushed; those run
          // only on a pass that finishes its task updates.
          restartDownload = updateTasks(account, client, syncResult, tasks, dirtyTasks,
              dirtyTaskLists, restarts);

          if (restartDownload) {
            Log.i(TAG, "Restarting...");
            continue;
          }

          List<TaskEvent> moves = dataStore.eventTable.getMovesByAccount(account);
          pushTaskEvents(account, client, syncResult, moves, dirtyTasks, dirtyTaskLists);

          List<TaskListBean> clearedTaskLists = dataStore.taskListTable
              .findClearedByAccount(account);
          pushListClears(account, client, syncResult, clearedTaskLists, dirtyTasks, dirtyTaskLists);

          // Reached only when every push step returned; the dirty sets then hold changes from all
          // passes of this sync.
          syncStatusStore.setSyncFailed(account, false);
          syncEventDispatcher.notifyDataChanged(account, dirtyTaskLists, dirtyTasks, SyncLayer.SYNC_LAYER);

        } catch (IOException exc) {
          // GoogleJsonResponseException and SocketTimeoutException are both IOExceptions, so any
          // server error not handled in the push methods, and exhausted timeout retries, end the
          // whole sync here as failed.
          syncStatusStore.setSyncFailed(account, true);
          syncListeners.notifySyncFailed();
          exc.printStackTrace();
          syncResult.stats.numIoExceptions++;
          return;
        }
      } while (restartDownload && restarts++ < MAX_RETRIES);
    } finally {
      // Runs on every exit, including the early returns for a missing token and an IOException.
      syncStatusStore.stopSync(account);
      syncEventDispatcher.notifySyncFinished(account);

      Log.i(TAG, "Sync for: " + account.name + " ended.");
    }
  }

  /**
   * Clears each cleared list on the server, then marks its tasks locally; the local step runs
   * only when the remote call did not throw.
   */
  private void pushListClears(Account account, TasksClient api, SyncResult syncResult,
      List<TaskListBean> clearedLists, Set<TaskId> dirtyTasks, Set<TaskListId> dirtyTaskLists)
      throws GoogleJsonResponseException {
    for (TaskListBean clearedList : clearedLists) {
      callWithRetry(account, api, syncResult, MAX_RETRIES, new ClearTaskListCall(this, api,
          clearedList));
      dataStore.runInTransaction(new MarkTasksRunnable(this, clearedList, dirtyTasks, dirtyTaskLists),
          true, null);
    }
  }

  /**
   * Replays queued local events in list order; an exception that propagates stops the loop, and
   * the remaining events wait for the next sync.
   */
  private void pushTaskEvents(Account account, TasksClient api, SyncResult syncResult,
      List<TaskEvent> moves, Set<TaskId> dirtyTasks, Set<TaskListId> dirtyTaskLists)
      throws GoogleJsonResponseException {
    Log.i("tasks", "Sync " + moves.size() + " moves/insertions/deletions.");

    for (TaskEvent event : moves) {
      TaskBean task = dataStore.taskTable.getById(event.taskId);
      // The task row is gone locally, so its event cannot be replayed and is discarded.
      if (task == null) {
        dropMoveRecord(event);
        continue;
      }

      if (event.type == EventType.Insertion) {
        String listId = dataStore.taskListTable.findGoogleIdById(task.listId);
        String parentId = dataStore.taskTable.getGoogleIdById(event.newParentId);
        String previousId = dataStore.taskTable.getGoogleIdById(event.newPreviousId);

        try {
          insertTask(account, api, syncResult, task, listId, parentId, previousId,
              event);
        } catch (GoogleJsonResponseException exc) {
          // A 400 on the positioned insert is retried once with no parent and no previous id; if
          // that also fails, the exception propagates.
          if (isBadRequest(exc)) {
            insertTask(account, api, syncResult, task, listId, null, null, event);
          } else {
            throw exc;
          }
        }
      } else if (event.type == EventType.Move) {
        String listId = dataStore.taskListTable.findGoogleIdById(task.listId);
        String parentId = dataStore.taskTable.getGoogleIdById(event.newParentId);
        String previousId = dataStore.taskTable.getGoogleIdById(event.newPreviousId);

        // A parent with no server id, other than the root, cannot be named in the move call, so
        // the event is dropped instead of sent.
        if (parentId == null && event.newParentId != TaskTreeBuilder.rootId) {
          dropMoveRecord(event);
          continue;
        }

        try {
          RemoteTask movedTask = callWithRetry(account, api, syncResult, MAX_RETRIES,
              new MoveTaskInListCall(this, api, listId, task, parentId,
                  previousId));

          dataStore.runInTransaction(
              new ApplyTaskMoveRunnable(this, task, movedTask, event), true, null);
        } catch (GoogleJsonResponseException exc) {
          // 404: the move is dropped. 400: the move is dropped, and the task and its list are
          // marked dirty so listeners reload them.
          if (isNotFound(exc)) {
            dropMoveRecord(event);
            continue;
          } else if (isBadRequest(exc)) {
            dropMoveRecord(event);
            dirtyTasks.add(new TaskImpl.TaskIdImpl(task.id));
            dirtyTaskLists.add(new TaskListImpl.TaskListIdImpl(task.listId));
          } else {
            throw exc;
          }
        }
      } else if (event.type == EventType.Deletion) {
        // A task never uploaded has nothing to delete remotely, so only the local removal runs.
        if (task.googleId == null) {
          finishDeletion(task, event);
        } else {
          // Uploaded children are moved up to this task's parent before the server delete is sent.
          reparentChildren(account, api, syncResult, task, dirtyTasks, dirtyTaskLists);

          try {
            String listId = dataStore.taskListTable.findGoogleIdById(task.listId);
            callWithRetry(account, api, syncResult, MAX_RETRIES, new DeleteTaskCall(this, api,
                listId, task));

            finishDeletion(task, event);
          } catch (GoogleJsonResponseException exc) {
            // A 404 means the server copy is already gone, which counts as a completed delete.
            if (isNotFound(exc)) {
              finishDeletion(task, event);
            } else {
              throw exc;
            }
          }
        }
      }
    }
  }

  private void insertTask(Account account, TasksClient api, SyncResult syncResult, TaskBean task,
      String listId, String parentId, String previousId, final TaskEvent event)
      throws GoogleJsonResponseException {
    RemoteTask remoteTask = TaskConverter.toRemoteTask(task);
    // Zero retries means one attempt: a timeout surfaces as SocketTimeoutException instead of
    // sending the insert a second time.
    RemoteTask insertedTask = callWithRetry(account, api, syncResult, 0,
        new InsertTaskInListCall(this, api, listId, remoteTask, parentId,
            previousId));

    dataStore.runInTransaction(new ApplyTaskInsertRunnable(this, task, insertedTask, parentId,
        event), true, null);
  }

  private void finishDeletion(TaskBean task, TaskEvent event) {
    dataStore.runInTransaction(new DeleteTaskRunnable(this, task, event), true, null);
  }

  /**
   * Moves each uploaded child of the task being deleted to that task's own parent, placing them
   * one after another behind it: for children A and B, A goes after the task and B after A.
   */
  private void reparentChildren(Account account, TasksClient api, SyncResult syncResult,
      TaskBean task, Set<TaskId> dirtyTasks, Set<TaskListId> dirtyTaskLists)
      throws GoogleJsonResponseException {
    List<TaskBean> children = dataStore.taskTable.getByParent(task.id);
    String previousId = task.googleId;

    for (final TaskBean child : children) {
      // Children never uploaded are skipped without touching previousId, so the next child is
      // placed behind the last uploaded one.
      if (child.googleId == null) {
        continue;
      }

      String listId = dataStore.taskListTable.findGoogleIdById(child.listId);
      String parentId = dataStore.taskTable.getGoogleIdById(task.parentId);

      try {
        RemoteTask movedTask = callWithRetry(account, api, syncResult, MAX_RETRIES,
            new ReparentTaskCall(this, api, listId, child, parentId,
                previousId));

        dataStore.runInTransaction(new ReparentCallback(this, child, movedTask, task,
            dirtyTasks, dirtyTaskLists), true, null);
      } catch (GoogleJsonResponseException exc) {
        // A child that is missing (404) or rejected (400) is left where it is, and the loop moves
        // on.
        if (isNotFound(exc) || isBadRequest(exc)) {
          continue;
        }
        throw exc;
      } finally {
        // Runs on success, on a skipped failure and on continue alike, so the next child follows
        // this one even when this move failed.
        previousId = child.googleId;
      }
    }
  }

  private void dropMoveRecord(TaskEvent event) {
    dataStore.runInTransaction(new MoveRecordRemover(this, event), true, null);
  }

  /**
   * Pushes each dirty task's fields; returns true only to ask onPerformSync to restart the
   * download, which happens on a 404 during the first two passes.
   */
  private boolean updateTasks(Account account, TasksClient api, SyncResult syncResult,
      List<TaskBean> tasks, Set<TaskId> dirtyTasks, Set<TaskListId> dirtyTaskLists, int restarts)
      throws GoogleJsonResponseException {
    for (TaskBean task : tasks) {
      // Deletion and Insertion events are sent later in the same pass by pushTaskEvents.
      if (task.isDeleted || task.googleId == null) {
        continue;
      }

      // i counts attempts for the loop bound and is also handed to UpdateTaskCall; with
      // MAX_RETRIES = 5 a task gets at most six update attempts, and each 412 conflict uses one.
      int i = 0;
      boolean retry;
      do {
        RemoteTask remoteTask = TaskConverter.toRemoteTask(task);
        String listId = dataStore.taskListTable.findGoogleIdById(task.listId);
        try {
          RemoteTask updatedTask = callWithRetry(account, api, syncResult, MAX_RETRIES,
              new UpdateTaskCall(this, api, listId, remoteTask, i));

          dataStore.runInTransaction(new TaskUpdateCallback(this, task, updatedTask), true, null);

          retry = false;
        } catch (GoogleJsonResponseException exc) {
          // A 412 (precondition failed) is handled as a conflict: the server task is fetched,
          // merged through TaskSyncRunnable, and the reloaded merged row is pushed again.
          boolean conflict = exc.getStatusCode() == 412;
          if (conflict) {
            final String taskId = task.googleId;
            final long localListId = task.listId;
            RemoteTask fetchedTask = callWithRetry(account, api, syncResult, MAX_RETRIES,
                new FetchTaskCall(this, api, listId, taskId));

            dataStore.runInTransaction(new TaskSyncRunnable(this, dirtyTasks, dirtyTaskLists,
                account, localListId, fetchedTask), true, null);

            task = dataStore.taskTable.getById(task.id);
            // A copy deleted on the server removes the task in the merge; nothing is left to push.
            retry = task != null;
            // continue jumps to the loop condition, so i still increases.
            continue;
          } else if (isNotFound(exc)) {
            // On the first two passes a 404 restarts the whole download; on the third the task is
            // removed locally, with no event.
            if (restarts < 2) {
              return true;
            }

            finishDeletion(task, null);
            retry = false;
          } else {
            throw exc;
          }
        }
      } while (retry && i++ < MAX_RETRIES);
    }
    return false;
  }

  /**
   * Handles each dirty list by state. A deleted list with a server id is deleted remotely, then
   * locally. A list with no server id is removed locally if deleted, otherwise inserted. Any other
   * list has its fields updated, and the server copy and update time are stored.
   */
  private void pushTaskListUpdates(Account account, TasksClient api, SyncResult syncResult,
      List<TaskListBean> taskLists) throws GoogleJsonResponseException {
    for (TaskListBean taskList : taskLists) {
      if (taskList.isDeleted && taskList.googleId != null) {
        try {
          callWithRetry(account, api, syncResult, MAX_RETRIES, new DeleteRemoteListCall(this, api,
              taskList));

          deleteTaskList(taskList);
        } catch (GoogleJsonResponseException exc) {
          // A 404 means the list is already gone on the server, so the local delete still runs.
          if (isNotFound(exc)) {
            deleteTaskList(taskList);
          } else {
            throw exc;
          }
        }
      } else if (taskList.googleId == null) {
        if (taskList.isDeleted) {
          deleteTaskList(taskList);
        } else {
          RemoteTaskList remoteList = TaskListConverter.toRemoteTaskList(taskList);
          // Inserted with a single attempt, like task inserts, so a timeout does not send a second
          // insert.
          Pair<Date, RemoteTaskList> pair = callWithRetry(account, api, syncResult, 0,
              new InsertRemoteTaskListCall(this, api, remoteList));
          storeRemoteList(taskList, pair.second, pair.first);
        }
      } else {
        try {
          RemoteTaskList remoteList = TaskListConverter.toRemoteTaskList(taskList);
          Pair<Date, RemoteTaskList> pair = callWithRetry(account, api, syncResult,
              MAX_RETRIES, new UpdateTaskListCall(this, api, remoteList));
          storeRemoteList(taskList, pair.second, pair.first);
        } catch (GoogleJsonResponseException exc) {
          // The list no longer exists on the server, so the local copy is removed.
          if (isNotFound(exc)) {
            deleteTaskList(taskList);
          } else {
            throw exc;
          }
        }
      }
    }
  }

  private void deleteTaskList(TaskListBean taskList) {
    dataStore.runInTransaction(new RemoveTaskListRunnable(this, taskList), true, null);
  }

  private void storeRemoteList(TaskListBean taskList, RemoteTaskList remoteList,
      Date updatedOnServer) {
    dataStore.runInTransaction(new TaskListMergeRunnable(this, taskList, remoteList, updatedOnServer),
        true, null);
  }

  /**
   * Fetches the tasks of each selected list, starting from its last known server update time; the
   * result keeps the input order, with one pair per list.
   */
  private List<Pair<String, List<RemoteTask>>> fetchTasks(Account account,
      TasksClient api, SyncResult syncResult, List<Pair<String, Date>> taskListUpdateDates)
      throws GoogleJsonResponseException {
    List<Pair<String, List<RemoteTask>>> lists = new ArrayList<Pair<String, List<RemoteTask>>>();
    for (Pair<String, Date> pair : taskListUpdateDates) {
      String listId = pair.first;
      Date lastSynced = pair.second;

      boolean retry;
      SyncCursor syncCursor = new SyncCursor(lastSynced, TaskConverter.UTC_ZONE);
      do {
        try {
          retry = false;
          Log.i("tasks", "Fetching task list: " + listId);
          List<RemoteTask> tasks = callWithRetry(account, api, syncResult, MAX_RETRIES,
              new FetchRemoteTasksCall(this, api, listId, syncCursor));
          lists.add(new Pair<String, List<RemoteTask>>(listId, tasks));
        } catch (GoogleJsonResponseException ex) {
          // A 400 on an incremental fetch is retried once with an empty cursor, which makes a full
          // fetch; a 400 on the full fetch fails the sync.
          if (isBadRequest(ex) && !syncCursor.isEmpty()) {
            retry = true;
            syncCursor = new SyncCursor();
          } else {
            throw ex;
          }
        }
      } while (retry);
    }
    return lists;
  }

  /**
   * Picks the lists whose tasks must be fetched and the time to fetch from. A list is picked when
   * it is unknown locally, has no stored server time, the server gives no time, or the two times
   * differ in milliseconds. For example, stored 1000 and server 1000 is skipped, while stored 1000
   * and server 2000 fetches from 1000.
   */
  private List<Pair<String, Date>> computeListDates(List<RemoteTaskList> listResponse) {
    List<Pair<String, Date>> taskListUpdateDates = new ArrayList<Pair<String, Date>>();
    for (RemoteTaskList remoteList : listResponse) {
      TaskListBean taskList = dataStore.taskListTable.findByGoogleId(remoteList.getId());

      if (taskList == null || taskList.updatedOnServer == null
          || remoteList.getUpdated() == null
          || taskList.updatedOnServer.getTime() != remoteList.getUpdated().getValue()) {
        // Lists with no stored time start from Date(0), the epoch.
        Date lastSynced = taskList == null || taskList.updatedOnServer == null
            ? new Date(0)
            : taskList.updatedOnServer;
        taskListUpdateDates.add(new Pair<String, Date>(
            taskList == null || taskList.updatedOnServer == null ? remoteList.getId()
                : taskList.googleId, lastSynced));
      }
    }
    return taskListUpdateDates;
  }

  // Retries on socket timeouts and refreshes the auth token once the server answers 401.
  @SneakyThrows
  private <T> T callWithRetry(Account account, TasksClient client, SyncResult syncResult,
      int retries, RemoteCall<T> call) throws GoogleJsonResponseException {
    // i counts failed tries, and the loop stops once i reaches retries, so retries = 0 allows one
    // try and retries = 5 allows six.
    int i = 0;
    while (true) {
      try {
        return call.call();
      } catch (GoogleJsonResponseException exc) {
        boolean invalidToken = exc.getStatusCode() == 401;
        // On a 401 the cached token is invalidated and a new one fetched, and the rebuilt client
        // is used on the next try, which still counts toward retries; if no token comes back, the
        // 401 is rethrown.
        if (invalidToken) {
          authTokens.invalidateToken(account);
          String token = fetchAuthToken(account, syncResult);
          if (token == null) {
            throw exc;
          }
          client.rebuildService(token);
        } else {
          throw exc;
        }
      } catch (SocketTimeoutException exc) {
      } catch (RemoteApiException exc) {
        // Only a RemoteApiException caused by a timeout is retried; any other is rethrown.
        if (!(exc.getCause() instanceof SocketTimeoutException)) {
          throw exc;
        }
      } catch (IOException exc) {
        // Other IO errors are not retried; this catch must follow the timeout catches, since those
        // types are IOException subclasses.
        throw exc;
      }

      if (i >= retries) {
        break;
      }
      i++;
    }
    // Reached only after the timeout retries run out; callers see it as an IOException.
    throw new SocketTimeoutException();
  }

  /**
   * Returns null on any failure and counts it in syncResult: a null token, a cancel or an
   * authenticator error count as auth exceptions, and other IO errors as IO exceptions.
   */
  private String fetchAuthToken(Account account, SyncResult syncResult) {
    try {
      String token = authTokens.getToken(account);
      if (token == null) {
        // Turning a null token into an exception routes it through the same counting path.
        throw new AuthenticatorException("Auth token is null");
      }
      return token;
    } catch (OperationCanceledException e) {
      e.printStackTrace();
      syncResult.stats.numAuthExceptions++;
      return null;
    } catch (AuthenticatorException e) {
      e.printStackTrace();
      syncResult.stats.numAuthExceptions++;
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      syncResult.stats.numIoExceptions++;
      return null;
    }
  }

  /**
   * Null-safe: a null exception is neither a bad request nor not found.
   */
  private static boolean isBadRequest(GoogleJsonResponseException exc) {
    return exc != null
        && exc.getStatusCode() == 400;
  }

  private static boolean isNotFound(GoogleJsonResponseException exc) {
    return exc != null
        && exc.getStatusCode() == 404;
  }

  private static boolean isDeletedOnServer(RemoteTask remoteTask) {
    // getDeleted yields a Boolean that may be null; null counts as not deleted.
    return remoteTask.getDeleted() != null && remoteTask.getDeleted();
  }

  // Merges the fetched tasks of one list into the local store and records what changed.
  static void mergeTasks(TaskSyncAdapter owner, Set<TaskId> dirtyTasks,
      Set<TaskListId> dirtyTaskLists, Account account, long listId, List<RemoteTask> remoteTasks) {
    TaskDao taskTable = owner.dataStore.taskTable;
    // Parent links are resolved only after the whole batch is stored, since a parent may come
    // later in remoteTasks than its child.
    List<Pair<TaskBean, String>> tasksWithParents = new ArrayList<Pair<TaskBean, String>>();
    List<TaskBean> deletedTasks = new ArrayList<TaskBean>();
    // Ids of changed tasks that have a server parent; removeOrphans leaves these children alone
    // because their parent is set from the server.
    Set<Long> updatedIds = new HashSet<Long>();
    for (RemoteTask remoteTask : remoteTasks) {
      TaskBean task = taskTable.getByGoogleId(remoteTask.getId());
      boolean changed = false;
      // A task deleted on the server that is unknown locally is never inserted. A deleted task that
      // is known locally is deleted.
      if (task == null && !isDeletedOnServer(remoteTask)) {
        task = TaskConverter.createLocalTask(account, remoteTask, listId);
        if (remoteTask.getParent() == null) {
          task.parentId = TaskTreeBuilder.rootId;
        }
        taskTable.insert(task);
        changed = true;
      } else if (!isDeletedOnServer(remoteTask)) {
        // Compares local lastModified with the server's update time in milliseconds. Server fields
        // overwrite local ones only when the server copy is newer and the task is not deleted
        // locally. A position change alone still updates the position.
        boolean newer = task.lastModified.getTime() < remoteTask.getUpdated().getValue();
        boolean moved = !remoteTask.getPosition().equals(task.sortKey);
        if (newer && !task.isDeleted) {
          TaskConverter.copyRemoteToLocal(remoteTask, task);
        }
        if (!newer && !moved) {
          changed = false;
        } else {
          TaskConverter.copyPositions(remoteTask, task);
          if (remoteTask.getParent() == null) {
            task.parentId = TaskTreeBuilder.rootId;
          }
          taskTable.update(task);
          changed = true;
        }
      } else if (isDeletedOnServer(remoteTask) && task != null) {
        deletedTasks.add(task);
        taskTable.delete(task);
        dirtyTasks.add(new TaskImpl.TaskIdImpl(task.id));
        dirtyTaskLists.add(new TaskListImpl.TaskListIdImpl(task.listId));
      }

      if (changed) {
        dirtyTasks.add(new TaskImpl.TaskIdImpl(task.id));
        dirtyTaskLists.add(new TaskListImpl.TaskListIdImpl(task.listId));
      }

      if (remoteTask.getParent() != null && task != null && changed) {
        tasksWithParents.add(new Pair<TaskBean, String>(task, remoteTask.getParent()));
        updatedIds.add(task.id);
      }
    }
    // Orphans are handled before parents are resolved, and both work on the rows written in the
    // loop above.
    owner.removeOrphans(deletedTasks, updatedIds, dirtyTasks, dirtyTaskLists);
    owner.updateParents(tasksWithParents);
  }

  /**
   * For each task deleted on the server, its children are moved to the root unless they already
   * have a pending event or got a server parent in this batch. Each moved child gets a Move
   * record, so the next event push sends the move.
   */
  private void removeOrphans(List<TaskBean> tasks, Set<Long> present, Set<TaskId> dirtyTasks,
      Set<TaskListId> dirtyTaskLists) {
    TaskDao taskTable = dataStore.taskTable;
    for (TaskBean task : tasks) {
      List<TaskBean> children = taskTable.getByParent(task.id);
      for (TaskBean child : children) {
        if (!dataStore.eventTable.existsForTask(child.id) && !present.contains(child.id)) {
          child.parentId = TaskTreeBuilder.rootId;
          taskTable.update(child);
          dataStore.eventTable.insert(createMoveRecord(child));
          dirtyTasks.add(new TaskImpl.TaskIdImpl(child.id));
          dirtyTaskLists.add(new TaskListImpl.TaskListIdImpl(child.listId));
        }
      }
    }
  }

  /**
   * Builds a Move event to the root, with the root id also as previous id, stamped with the
   * current time.
   */
  private static TaskEvent createMoveRecord(TaskBean task) {
    TaskEvent move = new TaskEvent();
    move.taskId = task.id;
    move.moveDate = new Date();
    move.type = EventType.Move;
    move.newParentId = TaskTreeBuilder.rootId;
    move.newPreviousId = TaskTreeBuilder.rootId;
    return move;
  }

  /**
   * Sets each queued child's parent to the local id of its server parent. A result of -1 from
   * getIdByGoogleId is taken as a parent not known locally, and a Move record is then queued for
   * the child unless it already has an event.
   */
  private void updateParents(List<Pair<TaskBean, String>> tasksWithParents) {
    TaskDao taskTable = dataStore.taskTable;
    for (Pair<TaskBean, String> pair : tasksWithParents) {
      TaskBean child = taskTable.getById(pair.first.id);
      long parentId = taskTable.getIdByGoogleId(pair.second);
      long oldParentId = child.parentId;

      boolean modified = false;

      if (parentId == -1 && pair.second != null) {
        if (!dataStore.eventTable.existsForTask(child.id)) {
          TaskEvent move = createMoveRecord(child);
          dataStore.eventTable.insert(move);
          modified = true;
        }
      }

      if (parentId != oldParentId) {
        child.parentId = parentId;
        modified = true;
      }

      // Written only when the parent changed or a move record was added.
      if (modified) {
        taskTable.update(child);
      }
    }
  }
}
