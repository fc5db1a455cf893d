/*
 * Task list backed by a DataStore. Its title, account and default flag are copied once from a
 * TaskListBean, but its tasks are queried afresh on each call, with nothing cached.
 * getOrderedTasks loads the list's tasks and move events, has TaskTreeBuilder fill an order list,
 * and returns that list paired with the wrapped tasks. getTasks wraps what getHiddenCompleted
 * returns for this list.
 */
package ch.teamtasks.tasks.data.impl;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import ch.teamtasks.tasks.data.TaskListId;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExistingTaskListEditor;
import unnamed.Task;
import unnamed.TaskBean;
import unnamed.TaskList;
import unnamed.TaskListBean;
import unnamed.TaskListEditor;
import unnamed.DataStore;
import unnamed.TaskEvent;
import unnamed.TaskListIdCreator;
import unnamed.TaskTreeBuilder;

/**
 * Default implementation of a {@link TaskList}.
 */
public final class TaskListImpl implements TaskList {

	private final TaskListId taskListId;

	private final String title;

	private final String accountName;

	private final boolean defaultList;

	/**
	 * The store is shared, not owned; every task query goes through it.
	 */
	private final DataStore dataStore;

	/**
	 * Create a task list.
	 *
	 * @param bean The bean.
	 * @param dataStore The data store.
	 */
	public TaskListImpl(TaskListBean bean, DataStore dataStore) {
		this.taskListId = new TaskListIdImpl(bean.id);
		this.title = bean.title;
		this.accountName = bean.account;
		this.defaultList = bean.isDefault;
		this.dataStore = dataStore;
	}

	@Override
	public final TaskListId getTaskListId() {
		return taskListId;
	}

	@Override
	public final String getTitle() {
		return title;
	}

	@Override
	public final Account getAccount() {
		// A new Account is built on every call, always with the type "com.google".
		return new Account(accountName, "com.google");
	}

	@Override
	public final boolean isDefault() {
		return defaultList;
	}

	@Override
	public final Pair<List<Task>, List<Integer>> getOrderedTasks() {
		List<Task> tasks = new ArrayList<>();

		//get tasks from the data store
		List<TaskBean> taskBeans = dataStore.taskTable.findTasksForOrdering(taskListId.getId());

		//get the task events for this list
		List<TaskEvent> taskEvents = dataStore.eventTable.getMovesByTaskList(taskListId.getId());

		//calculate the order from event data
		List<Integer> order = new ArrayList<>();
		// order is passed in empty and filled by buildOrder, and the beans are wrapped only after
		// this call, so the tasks reflect taskBeans as it stands afterwards.
		TaskTreeBuilder.buildOrder(taskBeans, taskEvents, order, true);

		for (TaskBean bean : taskBeans) {
			tasks.add(new TaskImpl(bean));
		}

		// The first list holds the tasks in taskBeans order, and the second holds the computed
		// order.
		return new Pair<>(tasks, order);
	}

	@Override
	public final List<Task> getTasks() {
		List<Task> tasks = new ArrayList<>();

		// Only the tasks that getHiddenCompleted yields are returned, not every task in the list.
		for (TaskBean bean : dataStore.taskTable.getHiddenCompleted(taskListId.getId())) {
			tasks.add(new TaskImpl(bean));
		}

		return tasks;
	}

	@Override
	public final TaskListEditor getListEditor() {
		return new ExistingTaskListEditor(this);
	}

	/**
	 * Equality checks the TaskListId interface, so a TaskIdImpl with the same number is never
	 * equal to this id.
	 */
	public static final class TaskListIdImpl implements TaskListId {

		public static final Parcelable.Creator<TaskListIdImpl> CREATOR = new TaskListIdCreator();

		private final long id;

		public TaskListIdImpl(long id) {
			this.id = id;
		}

		@Override
		public final long getId() {
			return id;
		}

		@Override
		public final boolean equals(Object obj) {
			return obj instanceof TaskListId && ((TaskListId) obj).getId() == id;
		}

		@Override
		public final int hashCode() {
			// For example, id 7 hashes to 7, because Long.hashCode folds the high 32 bits into the
			// low ones.
			return new Long(id).hashCode();
		}

		@Override
		public final int describeContents() {
			return 0;
		}

		@Override
		public final void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(id);
		}

	}

}
