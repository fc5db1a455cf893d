package unnamed;

import android.accounts.Account;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;

/**
 * Helper class for sorting and grouping a list of tasks.
 */
public final class TaskSorter {

	/**
	 * Sorts tasks by due date and drops hidden tasks, and completed ones unless showCompletedTasks
	 * is set. Tasks without due date follow the dated ones, completed tasks come last.
	 * Both lists are clear()ed and filled with data; all indents are set to 0.
	 */
	public static void sortAndGroup(List<Task> tasks, List<Integer> indents,
			boolean showCompletedTasks) {
		// Group tasks by due date
		final SortedMap sorted = MapFactory.newSortedMap();
		// Within one due date, tasks keep their input order; dated groups come first in map key
		// order.
		final List<Task> noDueDate = new ArrayList<Task>();
		// Null when completed tasks are not shown; every use is guarded by showCompletedTasks.
		final List<Task> completed = showCompletedTasks ? new ArrayList<Task>() : null;
		for(final Task task : tasks) {
			if(task.isHidden()) {
				continue;
			}
			if(task.isCompleted()) {
				if(showCompletedTasks) {
					completed.add(task);
				}
			} else {
				if(task.getDueDate() != null) {
					if(!sorted.containsKey(task.getDueDate())) {
						sorted.put(task.getDueDate(), new ArrayList<Task>());
					}
					((List<Task>) sorted.get(task.getDueDate())).add(task);
				} else {
					noDueDate.add(task);
				}
			}
		}
		tasks.clear();
		for(final List<Task> t : (Collection<List<Task>>) sorted.values()) {
			tasks.addAll(t);
		}
		tasks.addAll(noDueDate);
		if(showCompletedTasks) {
			tasks.addAll(completed);
		}

		// One zero indent per remaining task keeps both lists the same length.
		indents.clear();
		for(Object o : tasks) {
			indents.add(0);
		}
	}

	/** Removes completed tasks and their sub-tasks from the given lists. */
	public static void removeCompleted(List<Task> tasks, List<Integer> indents) {
		final List<Task> oldTasks = ListUtils.newArrayList(tasks);
		final List<Integer> oldIndents = ListUtils.newArrayList(indents);
		tasks.clear();
		indents.clear();
		for(int i = 0; i < oldTasks.size(); i++) {
			if(!oldTasks.get(i).isCompleted()) {
				tasks.add(oldTasks.get(i));
				indents.add(oldIndents.get(i));
			} else {
				// Skips the completed task and every following task with a larger indent, i.e. its
				// sub-tasks. Example: indents 0,1,2,0 with the first completed keeps only the last
				// task.
				final int parentIndent = oldIndents.get(i);
				i++;
				while(i < oldIndents.size() && oldIndents.get(i) > parentIndent) {
					i++;
				}
				// Steps back once because the for loop increments i again.
				i--;
			}
		}
	}

	/**
	 * Returns all tasks that belong to the given task list or, if the task list is null, the tasks
	 * of all task lists in the given account (all accounts if the account is null). Second pair
	 * argument is the list of indents matching the first one.
	 */
	public static Pair<List<Task>, List<Integer>> loadTasks(TaskRepository taskStore, Account account, TaskList taskList) {
		if(taskList != null) {
			return taskList.getOrderedTasks();
		} else {
			final List<TaskList> lists;
			// With no task list, the lists of the account are joined in order, or of all accounts
			// when it is null.
			if(account == null) {
				lists = taskStore.getAllTaskLists();
			} else {
				lists = taskStore.getTaskLists(account);
			}
			final List<Task> tasks = new ArrayList<Task>();
			final List<Integer> indents = new ArrayList<Integer>();
			for(final TaskList list : lists) {
				Pair<List<Task>, List<Integer>> ts = list.getOrderedTasks();
				tasks.addAll(ts.first);
				indents.addAll(ts.second);
			}
			return Pair.create(tasks, indents);
		}
	}
}
