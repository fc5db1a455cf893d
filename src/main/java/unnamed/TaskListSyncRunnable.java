/*
 * Merges the server's task lists and their tasks into the local store for one account. Each remote
 * list is matched by googleId: unknown lists are inserted, and known ones are overwritten from the
 * server unless they hold unsynced local edits. Every remote id is mapped to its local row id.
 * Local lists of the account that have a googleId but were absent from the server are deleted with
 * their tasks. Each list's tasks are then merged through the id map, and the ids of changed lists
 * and tasks go into the caller's sets.
 */
package unnamed;

import android.accounts.Account;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TaskListSyncRunnable implements Runnable {
    final TaskSyncAdapter syncer;
    /**
     * Maps each remote list id to its local row id. run() fills it before syncListTasks reads it.
     */
    final Map<String, Long> listIdMap = MapFactory.newMap();
    final List<RemoteTaskList> remoteTaskLists;
    final TaskListTable localStore;
    final TaskDao taskStore;
    final Account account;
    final Set<TaskListId> changedTaskListIds;
    final Set<TaskId> changedTaskIds;
    /**
     * Remote id of the server's default list; when null, no new list is marked default.
     */
    final String defaultListId;
    final List<Pair<String, List<RemoteTask>>> listTasks;
    final Date syncDate;

    public TaskListSyncRunnable(TaskSyncAdapter taskSyncAdapter, Account account, List<RemoteTaskList> remoteTaskLists, List<Pair<String, List<RemoteTask>>> listTasks, Set<TaskListId> changedTaskListIds, Set<TaskId> changedTaskIds, String defaultListId, Date syncDate) {
        this.syncer = taskSyncAdapter;
        this.remoteTaskLists = remoteTaskLists;
        this.localStore = taskSyncAdapter.dataStore.taskListTable;
        this.taskStore = taskSyncAdapter.dataStore.taskTable;
        this.account = account;
        this.changedTaskListIds = changedTaskListIds;
        this.changedTaskIds = changedTaskIds;
        this.defaultListId = defaultListId;
        this.listTasks = listTasks;
        this.syncDate = syncDate;
    }

    @Override
    public final void run() {
        Set<Long> localListIds = new HashSet<>();
        for (RemoteTaskList taskList : this.remoteTaskLists) {
            TaskListBean localList = this.localStore.findByGoogleId(taskList.getId());
            // A newly inserted list always counts as changed; for an existing list this is
            // recomputed below from the title.
            boolean titleChanged = localList == null;
            if (localList == null) {
                localList = new TaskListBean();
                localList.account = this.account.name;
                TaskListConverter.copyRemoteToLocalList(taskList, localList, this.syncDate);
                if (this.defaultListId != null && taskList.getId().equals(this.defaultListId)) {
                    localList.isDefault = true;
                }
                // localList.id is read right after insert, so insert must leave the new row id in
                // it.
                this.localStore.insert(localList);
                this.listIdMap.put(taskList.getId(), localList.id);
            } else {
                this.listIdMap.put(taskList.getId(), localList.id);
                // A list with local edits since the last sync keeps its local values and is not
                // reported as changed, but it is still mapped and kept.
                if (!localList.dirtySinceSync) {
                    titleChanged = !CommonUtils.equalsSafe(taskList.getTitle(), localList.title);
                    TaskListConverter.copyRemoteToLocalList(taskList, localList, this.syncDate);
                    this.localStore.update(localList);
                }
            }
            localListIds.add(localList.id);
            if (titleChanged) {
                this.changedTaskListIds.add(new TaskListImpl.TaskListIdImpl(localList.id));
            }
        }
        List<TaskListBean> localListAccount = this.localStore.findByAccount(this.account);
        for (TaskListBean list : localListAccount) {
            // Lists without a googleId have no server copy to compare with, so they are kept.
            if (list.googleId != null && !localListIds.contains(list.id)) {
                // The list's tasks are deleted before the list itself, so no task is left pointing
                // at a removed list.
                this.taskStore.deleteByTaskList(list);
                this.localStore.delete(list);
                this.changedTaskListIds.add(new TaskListImpl.TaskListIdImpl(list.id));
            }
        }
        syncListTasks();
    }

    private void syncListTasks() {
        for (Pair<String, List<RemoteTask>> listTask : this.listTasks) {
            // A pair whose list id is missing from the map makes get return null and longValue
            // throw NullPointerException, so every pair must name a list from remoteTaskLists.
            TaskSyncAdapter.mergeTasks(this.syncer, this.changedTaskIds, this.changedTaskListIds, this.account, this.listIdMap.get(listTask.first).longValue(), listTask.second);
        }
    }
}
