package ch.teamtasks.tasks.data.impl;

import android.accounts.Account;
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
import unnamed.TaskStore;
import unnamed.TaskEvent;
import unnamed.TaskTreeBuilder;

/**
 * Default implementation of a {@link TaskList}.
 */
public final class TaskListImpl implements TaskList {

	private final TaskListId taskListId;

	private final String title;

	private final String accountName;

	private final boolean readOnly;

	private final TaskStore dataStore;

	/**
	 * Create a task list.
	 *
	 * @param bean The bean.
	 * @param dataStore The data store.
	 */
	public TaskListImpl(TaskListBean bean, TaskStore dataStore) {
		this.taskListId = new TaskListImpl$TaskListIdImpl(bean.id);
		this.title = bean.title;
		this.accountName = bean.account;
		// The primary flag of the bean is what isArchived reports.
		this.readOnly = bean.isPrimary;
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
		return new Account(accountName, "com.google");
	}

	@Override
	public final boolean isArchived() {
		return readOnly;
	}

	@Override
	public final Pair<List<Task>, List<Integer>> getOrderedTasks() {
		// Tasks keep the bean order from findTasksForOrdering; the order list is computed from
		// that same list.
		List<Task> tasks = new ArrayList<>();

		//get tasks from the data store
		List<TaskBean> taskBeans = dataStore.taskTable.findTasksForOrdering(taskListId.getId());

		//get the task events for this list
		List<TaskEvent> taskEvents = dataStore.eventTable.findEvents(taskListId.getId());

		//calculate the order from event data
		List<Integer> order = new ArrayList<>();
		new TaskTreeBuilder();
		// The order is written into the passed list, so it must be built from the same bean list
		// the tasks are made from.
		TaskTreeBuilder.buildOrder(taskBeans, taskEvents, order, true);

		for (TaskBean bean : taskBeans) {
			tasks.add(new TaskImpl(bean));
		}

		return new Pair<>(tasks, order);
	}

	@Override
	public final List<Task> getTasks() {
		List<Task> tasks = new ArrayList<>();

		// Unlike getOrderedTasks, no order is computed here; tasks come back as the table returns
		// them.
		for (TaskBean bean : dataStore.taskTable.findTasks(taskListId.getId())) {
			tasks.add(new TaskImpl(bean));
		}

		return tasks;
	}

	@Override
	public final TaskListEditor getListEditor() {
		return new ExistingTaskListEditor(this);
	}

}
