/*
 * Animates the pager to a list id's page, with the index resolved when it runs. onDataChanged
 * posts it 1000 ms after posting a pager rebuild.
 */
package unnamed;

import ch.teamtasks.tasks.data.TaskListId;

final class ScrollToTaskListRunnable implements Runnable
{
	final TaskListsFragment fragment;
	final TaskListId taskListId;

	ScrollToTaskListRunnable(TaskListsFragment taskListsFragment, TaskListId taskListId)
	{
		this.fragment = taskListsFragment;
		this.taskListId = taskListId;
	}

	public void run()
	{
		fragment.taskListsView.setPageAnimated(fragment.adapter.indexOfTaskList(taskListId));
	}
}
