/*
 * Refreshes one list's page and the pager indicator, then gives the activity the fragment's lists
 * for its account items. onDataChanged posts it.
 */
package unnamed;

import ch.teamtasks.tasks.MainActivity;

final class RefreshTaskListsRunnable implements Runnable
{
	final TaskListsFragment fragment;
	final TaskList taskList;

	RefreshTaskListsRunnable(TaskListsFragment taskListsFragment, TaskList taskList)
	{
		this.fragment = taskListsFragment;
		this.taskList = taskList;
	}

	public void run()
	{
		fragment.adapter.updateTaskList(taskList);
		fragment.taskListsView.invalidateIndicator();
		((MainActivity) fragment.getActivity()).updateAccountItems(fragment.taskLists);
	}
}
