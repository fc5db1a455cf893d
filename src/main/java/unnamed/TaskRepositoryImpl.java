/*
 * Serves reads straight from the store's tables and wraps rows in view objects. Single-item
 * lookups treat deleted rows as missing. Writes run as a batch of actions inside one store
 * transaction. The batch fills two id sets, and SyncCallback gets the same sets and reports them
 * to the notifier on success.
 */
package unnamed;

import android.accounts.Account;

import ch.teamtasks.tasks.data.TaskId;
import ch.teamtasks.tasks.data.TaskListId;
import ch.teamtasks.tasks.data.impl.TaskImpl;
import ch.teamtasks.tasks.data.impl.TaskListImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Repository over the local DataStore; reports writes through the SyncEventDispatcher after they commit.
 */
public final class TaskRepositoryImpl implements TaskRepository {
	private final DataStore store;

	/**
	 * Package-visible so that SyncCallback can reach it.
	 */
	final SyncEventDispatcher notifier;

	public TaskRepositoryImpl(DataStore store, SyncEventDispatcher notifier) {
		this.store = store;
		this.notifier = notifier;
	}

	@Override
	public final List<TaskList> getAllTaskLists() {
		return TaskUtils.toTaskLists(store.taskListTable.findNotDeleted(), store);
	}

	@Override
	public final List<TaskList> getTaskLists(Account account) {
		return TaskUtils.toTaskLists(store.taskListTable.findNotDeletedByAccount(account), store);
	}

	@Override
	public final List<Task> getUndeliveredDueTasks() {
		List<TaskBean> tasks = store.taskTable.getUndeliveredDue();
		List<Task> results = new ArrayList<Task>();
		for (TaskBean task : tasks)
			results.add(new TaskImpl(task));
		return results;
	}

	@Override
	public final Task getTask(TaskId id) {
		TaskBean task = store.taskTable.getById(id.getId());
		// A missing row and a row marked deleted both yield null.
		if (task == null || task.isDeleted)
			return null;

		return new TaskImpl(task);
	}

	@Override
	public final TaskList getTaskList(TaskListId id) {
		TaskListBean taskList = store.taskListTable.findById(id.getId());
		if (taskList == null || taskList.isDeleted)
			return null;

		// Looks the row up a second time instead of reusing taskList.
		return new TaskListImpl(store.taskListTable.findById(id.getId()), store);
	}

	@Override
	public final TaskEditor newTaskEditor(Account account, TaskListId listId) {
		// When persisted, the editor draws its id from the store's shared generator.
		return new NewTaskEditor(listId, account, store.idGenerator);
	}

	@Override
	public final TaskListEditor newTaskListEditor(Account account) {
		// Only the account's name is kept.
		return new NewTaskListEditor(account.name);

	}

	@Override
	public final void execute(Account account, DataStoreAction action) {
		// A single action runs as a one-element batch, so it gets the same transaction and
		// notification.
		executeAll(account, Arrays.asList(action));
	}

	@Override
	public final void executeAll(final Account account, final List<DataStoreAction> actions) {
		// The same set instances go to both the task and the callback. The task fills them during
		// the transaction and the callback reports them afterwards.
		final Set<TaskListId> taskListIds = new HashSet<TaskListId>();
		final Set<TaskId> taskIds = new HashSet<TaskId>();

		store.runInTransaction(new ApplyChangesTask(this, actions, store, taskListIds, taskIds), false, new SyncCallback(this, account, taskListIds, taskIds));
	}
}
